/*
 * Static wrapper around one private SharedPreferences file named by SHARED_NAME, keyed by
 * SharedInt and SharedString constants. init must run before any get or set, because they
 * dereference instance directly. A key that has never been stored returns the enum constant's
 * default.
 */
package com.calroria.india.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {

    public static final String SHARED_NAME = "shared_file";
    public static SharedPreferences instance;

    public static void init(Context context) {
        // Only the first init creates the instance; later calls, even with another context, keep
        // it.
        if (instance == null) {
            instance = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        }
    }

    public static int get(SharedInt s) {
        return instance.getInt(s.getName(), s.getDefaultValue());
    }

    public static void set(SharedInt s, int value) {

        final SharedPreferences.Editor editor = instance.edit();
        editor.putInt(s.getName(), value);
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after set sees the new value.
        editor.apply();

    }

    public static String get(SharedString s) {
        return instance.getString(s.getName(), s.getDefaultValue());
    }

    public static void set(SharedString s, String value) {

        final SharedPreferences.Editor editor = instance.edit();
        editor.putString(s.getName(), value);
        editor.apply();

    }
}
