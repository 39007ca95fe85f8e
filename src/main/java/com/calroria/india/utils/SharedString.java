/*
 * String preference keys that are read and written through SharedUtils; each constant's name is
 * the key, and its constructor argument is the fallback.
 */
package com.calroria.india.utils;

public enum SharedString {

    MYGST_API(""),
    MYGST_KEY("");

    public String mDefaultValue;

    SharedString(String value) {
        this.mDefaultValue = value;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public String getName() {
        return name();
    }
}
