package com.valviza.free.vpn.unblock.website;

import android.content.DialogInterface;
import android.content.SharedPreferences;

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
        SharedPreferences.Editor editor = activity.appPrefs.edit();
        editor.putBoolean("connecting", false);
        editor.commit();
        activity.refreshStatus();
    }
}
