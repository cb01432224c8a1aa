/*
 * Polls once a second for the launch ad and shows it as soon as it is loaded.
 */
package com.valviza.free.vpn.unblock.website;

import android.os.Handler;

/**
 * Shows the launch ad once it is loaded, checking once a second while seconds remain; at 0 the
 * loading ends without it.
 */
class DelayedInterstitialRunnable implements Runnable {
    final MainActivity activity;
    final int seconds;

    DelayedInterstitialRunnable(final MainActivity activity, int seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    public void run() {
        if (activity.launchInterstitial != null && activity.launchInterstitial.isLoaded()) {
            activity.launchInterstitial.show();
        } else if (seconds > 0) {
            // seconds is final, so each retry is a new runnable holding one less: from 2 the runs
            // go 2, 1, 0, and at 0, still with no ad, onLoadingFinished is called.
            new Handler().postDelayed(new DelayedInterstitialRunnable(activity, seconds - 1), 1000);
        } else {
            activity.onLoadingFinished();
        }
    }
}
