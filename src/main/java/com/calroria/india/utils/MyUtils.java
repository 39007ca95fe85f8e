/*
 * Static helpers used across activities: the folder that saved statuses go to, a connectivity
 * check, a path containment check and a transparent status bar setup. The only state is the folder
 * constant.
 */
package com.calroria.india.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class MyUtils {

    /**
     * Saved statuses go here; the Saved tab of WhatsappActivity lists this folder.
     */
    public static File RootDirectoryWhatsappShow = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StatusSaver");

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, and the method then reports
        // false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when file lies inside dir once "..", "." and links are resolved.
     */
    public static boolean isInside(File dir, File file) {
        try {
            // Appending the separator stops "/a/dirX" from counting as inside "/a/dir". The
            // directory itself is not inside itself.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    public static void setStatusBarTransparentFlag(Activity activity) {
        // The layout flags let content draw under the status bar, which becomes see-through on the
        // next line.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
