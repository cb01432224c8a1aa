/*
 * Calls activity.openPlayStorePage when the rate button is pressed; the dialog itself is not
 * dismissed here.
 */
package com.valviza.free.vpn.unblock.website;

import android.content.DialogInterface;

/**
 * "Rate it" in the rate dialog.
 */
class RateListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RateListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.openPlayStorePage();
    }
}
