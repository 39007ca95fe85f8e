package com.calroria.india.Retrofit;

import com.google.gson.JsonObject;
import com.calroria.model.CategoryResponse;
import com.calroria.model.VideoResponce;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Relative paths, resolved against BuildConfig.My_api. The body carries "app", "cat" or "search"
 * and "page" (1-based).
 */
public interface ApiInterfaceSwag {

    @POST("cat_video.php")
    Call<VideoResponce> getCatVideo(@Body JsonObject body);

    @POST("category.php")
    Call<CategoryResponse> getAllCategory(@Body JsonObject body);

    @POST("search_video.php")
    Call<VideoResponce> getSearchedVideo(@Body JsonObject body);
}
