/*
 * Dismisses the share dialog on "Not now" and changes no other state; the activity reference is
 * held but unused.
 */
package com.valviza.free.vpn.unblock.website;

import android.content.DialogInterface;

/**
 * "Not now" in the share dialog: closes it.
 */
class ShareNotNowListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ShareNotNowListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
