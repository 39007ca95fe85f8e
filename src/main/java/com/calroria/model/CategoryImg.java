/*
 * Gson model of one category entry: its name and the URL of its image.
 */
package com.calroria.model;

import com.google.gson.annotations.SerializedName;

public class CategoryImg {
    @SerializedName("category")
    private String category;
    @SerializedName("image_url")
    private String image_url;

    public String getCategory() {
        return category;
    }

    public String getImage_url() {
        return image_url;
    }
}
