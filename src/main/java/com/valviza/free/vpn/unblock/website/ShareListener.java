/*
 * Calls activity.shareApp when the share button of the share dialog is pressed; the dialog is not
 * dismissed here.
 */
package com.valviza.free.vpn.unblock.website;

import android.content.DialogInterface;

/**
 * "Share" in the share dialog.
 */
class ShareListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ShareListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.shareApp();
    }
}
