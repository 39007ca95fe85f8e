/*
 * Gson model of one video entry. It is filled from the JSON keys in its annotations and read only
 * through getters. Because it is Serializable, an instance can be put into an Intent extra or a
 * Bundle.
 */
package com.calroria.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video of the backend's lists. zip is the URL of the video's template archive.
 */
public class VideoModel implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("category")
    private String category;
    @SerializedName("video_link")
    private String video_link;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("zip")
    private String zip;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getVideo_link() {
        return video_link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getZip() {
        return zip;
    }
}
