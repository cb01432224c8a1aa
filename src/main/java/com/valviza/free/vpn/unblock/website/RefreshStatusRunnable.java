/*
 * Runs the button refresher and then the info refresher synchronously on the current thread, and
 * posts a "Connected" notification under the app name only when the connected flag is set.
 */
package com.valviza.free.vpn.unblock.website;

/**
 * Shows the connection state on the button and in the info text, and in a notification while
 * connected.
 */
class RefreshStatusRunnable implements Runnable {
    final MainActivity activity;

    RefreshStatusRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        new RefreshUiRunnable(activity).run();
        new RefreshInfoRunnable(activity).run();
        if (activity.appPrefs.getBoolean("connected", false)) {
            activity.showNotification(activity.getString(R.string.app_name), "Connected");
        }
    }
}
