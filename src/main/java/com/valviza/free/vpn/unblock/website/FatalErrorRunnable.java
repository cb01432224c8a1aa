/*
 * When run, passes a fixed fatal-error text to activity.showErrorDialog; no details of the failure
 * are carried along.
 */
package com.valviza.free.vpn.unblock.website;

/**
 * Shown on the UI thread when the tunnel reports a FATAL state.
 */
class FatalErrorRunnable implements Runnable {
    final MainActivity activity;

    FatalErrorRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showErrorDialog("The VPN connection failed with a fatal error.");
    }
}
