/*
 * Sets activity.resumeInterstitial to null when the resume ad closes or fails to load, so a null
 * field means no usable resume ad is held.
 */
package com.valviza.free.vpn.unblock.website;

import com.google.android.gms.ads.AdListener;

/**
 * The resume ad: a used or failed one is dropped, so that the next onPause loads a new one.
 */
class ResumeAdListener extends AdListener {
    final MainActivity activity;

    ResumeAdListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.resumeInterstitial = null;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.resumeInterstitial = null;
    }
}
