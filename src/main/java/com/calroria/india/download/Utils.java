/*
 * Holds one VideoModel in a public static field shared across the process.
 */
package com.calroria.india.download;

import com.calroria.model.VideoModel;

public class Utils {

    public static VideoModel static_video_model_data;
}
