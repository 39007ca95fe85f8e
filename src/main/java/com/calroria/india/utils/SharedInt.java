/*
 * Integer preference keys: each constant's name is the stored key, and its constructor argument is
 * the default.
 */
package com.calroria.india.utils;

public enum SharedInt {

    ADS(1);

    public int mDefaultValue;

    SharedInt(int value) {
        this.mDefaultValue = value;
    }

    public int getDefaultValue() {
        return mDefaultValue;
    }

    public String getName() {
        return name();
    }
}
