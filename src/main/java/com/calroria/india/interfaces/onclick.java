/*
 * Callback that passes a clicked view and its list position.
 */
package com.calroria.india.interfaces;

import android.view.View;

public interface onclick {
    public void clickEvent(View view,int pos);
}
