package com.calroria.Utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calroria.india.utils.MyUtils;

/**
 * Answers whether a connection exists and, when there is none, tells the user so in a dialog.
 */
public class NoInternetDialog {

    Context context;
    AlertDialog dialog;

    public NoInternetDialog(Context context) {
        this.context = context;
    }

    public boolean checkConnection() {
        if (MyUtils.isConnectingToInternet(context)) {
            return true;
        }
        // One dialog per screen: a repeated check while it shows does not stack another.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle("No Internet Connection")
                    .setMessage("Please check your internet connection and try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return false;
    }
}
