/*
 * Picks the connect button's label from the connected and connecting flags in activity.appPrefs,
 * with connected taking precedence, so the same button reads Disconnect, Connecting... or Connect.
 */
package com.valviza.free.vpn.unblock.website;

import android.widget.Button;

/**
 * Sets the connect button's text from "connected" and "connecting".
 */
class RefreshUiRunnable implements Runnable {
    final MainActivity activity;

    RefreshUiRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Button button = activity.findViewById(R.id.connectVpnButton);
        if (activity.appPrefs.getBoolean("connected", false)) {
            button.setText("Disconnect");
        } else if (activity.appPrefs.getBoolean("connecting", false)) {
            button.setText("Connecting...");
        } else {
            button.setText("Connect");
        }
    }
}
