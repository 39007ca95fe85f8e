/*
 * Declares one Retrofit POST call whose reply body is parsed into an AdsModel.
 */
package com.calroria.Utils;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {


    @POST("addmob_admin/api.php")
    Call<AdsModel> getAds(@Body RequestBody body);



}
