package com.calroria.india.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for the storage permissions the app reads and writes statuses and videos with.
 */
public class PermissionUtils {

    public static final int REQUEST_CODE = 101;
    private Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    // Only the permissions not yet granted are asked for; nothing is asked when all are granted.
    public void checkPermissionsGranted() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
