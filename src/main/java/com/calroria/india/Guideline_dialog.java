/*
 * Builds a new title-less dialog from dialog_guideline on each showGuideLine call. The dialog
 * spans the screen width over a transparent window, and the btn_got_it button closes it.
 */
package com.calroria.india;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.calroria.R;

/**
 * Tells how the feed is used: swipe up for the next video, tap to pause or play.
 */
public class Guideline_dialog {

    Activity activity;
    Dialog dialog;

    public Guideline_dialog(Activity activity) {
        this.activity = activity;
    }

    public void showGuideLine() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_guideline);
        // The transparent window background lets the layout's own shape show in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btn_ok = dialog.findViewById(R.id.btn_got_it);
        btn_ok.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
