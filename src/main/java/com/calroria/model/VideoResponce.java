/*
 * Gson wrapper for a video list response, whose VideoModel entries sit under the JSON key msg.
 */
package com.calroria.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoResponce {
    @SerializedName("msg")
    private ArrayList<VideoModel> msg;

    public ArrayList<VideoModel> getMsg() {
        return msg;
    }
}
