/*
 * Calls activity.onLoadingFinished both when the launch ad is closed and when it fails to load, so
 * neither outcome leaves the loading screen waiting.
 */
package com.valviza.free.vpn.unblock.website;

import com.google.android.gms.ads.AdListener;

/**
 * The launch ad: its close or failure ends the loading.
 */
class LaunchAdListener extends AdListener {
    final MainActivity activity;

    LaunchAdListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.onLoadingFinished();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.onLoadingFinished();
    }
}
