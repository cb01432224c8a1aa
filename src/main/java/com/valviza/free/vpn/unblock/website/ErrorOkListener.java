/*
 * Dismisses the error dialog when its button is pressed and does nothing else; the activity
 * reference is held but never used here.
 */
package com.valviza.free.vpn.unblock.website;

import android.content.DialogInterface;

/**
 * Closes the error dialog.
 */
class ErrorOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ErrorOkListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
