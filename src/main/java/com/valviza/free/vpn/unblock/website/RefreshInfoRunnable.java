/*
 * Reads two flags from activity.appPrefs and writes one of three fixed texts into the infoText
 * view, so it has to run on the UI thread.
 */
package com.valviza.free.vpn.unblock.website;

import android.widget.TextView;

/**
 * Sets the info text from "connected" and "connecting".
 */
class RefreshInfoRunnable implements Runnable {
    final MainActivity activity;

    RefreshInfoRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        TextView info = activity.findViewById(R.id.infoText);
        // connected is tested first, so it wins when both flags are true; a flag never stored
        // counts as false.
        if (activity.appPrefs.getBoolean("connected", false)) {
            info.setText("Connected");
        } else if (activity.appPrefs.getBoolean("connecting", false)) {
            info.setText("Connecting...");
        } else {
            info.setText("Not connected");
        }
    }
}
