/*
 * Dismisses the rate dialog and nothing more; the held activity reference is unused, so declining
 * changes no stored state.
 */
package com.valviza.free.vpn.unblock.website;

import android.content.DialogInterface;

/**
 * "Not now" in the rate dialog: closes it.
 */
class RateNotNowListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RateNotNowListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
