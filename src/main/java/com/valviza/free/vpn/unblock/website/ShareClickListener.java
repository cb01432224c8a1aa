/*
 * Forwards taps on the share area to activity.showShareDialog and keeps no state of its own.
 */
package com.valviza.free.vpn.unblock.website;

import android.view.View;

/**
 * The share area: opens the share dialog.
 */
class ShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShareClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showShareDialog();
    }
}
