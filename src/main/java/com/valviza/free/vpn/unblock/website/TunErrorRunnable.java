/*
 * When run, passes a fixed text about the tunnel interface that cannot be opened to
 * activity.showErrorDialog, with no device details attached.
 */
package com.valviza.free.vpn.unblock.website;

/**
 * Shown on the UI thread when the tunnel device cannot be opened.
 */
class TunErrorRunnable implements Runnable {
    final MainActivity activity;

    TunErrorRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showErrorDialog("Cannot open the VPN interface (TUN) on this device.");
    }
}
