/*
 * Gson wrapper for a category list response, whose entries sit under the JSON key msg.
 */
package com.calroria.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {
    @SerializedName("msg")
    private ArrayList<CategoryImg> msg;

    public ArrayList<CategoryImg> getMsg() {
        return msg;
    }
}
