/*
 * Handles the OK button of the config error dialog: it dismisses the dialog, stores "connecting"
 * as false through the activity, and then has the activity redraw its status.
 */
package com.valviza.free.vpn.unblock.website;

import android.content.DialogInterface;

/**
 * Closes the config error dialog and clears "connecting", so that the button works again.
 */
class ConfigErrorOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfigErrorOkListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.putBooleanPref("connecting", false);
        activity.refreshStatus();
    }
}
