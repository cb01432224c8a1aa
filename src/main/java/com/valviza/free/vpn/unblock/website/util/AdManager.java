/*
 * Loads and shows the connect interstitial, choosing the ad network by weights that the login
 * stored in the app preferences. The most recently built instance sits in a static field so that
 * the static reloadAdWeights can reach it and reload the ad. Until that first reload every weight
 * is 0, so loadAd creates nothing. A closed ad hands control back through
 * activity.closeInterstitialFlow, and showAd records the time of each show for the activity's
 * interval check.
 */
package com.valviza.free.vpn.unblock.website.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valviza.free.vpn.unblock.website.MainActivity;

/**
 * The connect interstitial. The login gives each ad network a weight ("adWeight" + index) and the
 * network to try first; a network with weight 0 loads nothing.
 */
public class AdManager {
    /** The ad networks the app has: the interstitial network only. */
    public static int networkCount = 1;
    /**
     * Sized once from networkCount when the class initialises; its entries stay 0, meaning no ad,
     * until reloadAdWeights fills them.
     */
    private static final int[] adWeights = new int[networkCount];
    private static int firstAdNetwork = 0;
    /**
     * The last constructed instance; reloadAdWeights acts on it, and onDestroy clears it.
     */
    private static AdManager current;

    private final MainActivity activity;
    private final SharedPreferences prefs;
    private final String adUnitId;
    private InterstitialAd interstitial;

    public AdManager(MainActivity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.prefs = activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        current = this;
    }

    /** Reads the weights that the login stored and loads the connect ad with them. */
    public static void reloadAdWeights() {
        if (current != null) {
            firstAdNetwork = current.prefs.getInt("firstAdNetwork", 0);
            for (int i = 0; i < networkCount; i++) {
                // A weight never stored counts as on.
                adWeights[i] = current.prefs.getInt("adWeight" + i, 1);
            }
            current.loadAd();
        }
    }

    /** Loads from the first network, starting at firstAdNetwork, whose weight is above 0. */
    public void loadAd() {
        // Cleared first, so when no weight is above 0 isAdLoaded stays false; showAd then has no
        // ad to show and must not be called.
        this.interstitial = null;
        for (int i = 0; i < networkCount; i++) {
            // floorMod keeps the index in range even for a negative stored value: with two
            // networks and firstAdNetwork 1 the order is 1 then 0, and -1 maps to 1.
            int network = Math.floorMod(firstAdNetwork + i, networkCount);
            if (adWeights[network] > 0) {
                this.interstitial = new InterstitialAd(this.activity);
                this.interstitial.setAdUnitId(this.adUnitId);
                this.interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        activity.closeInterstitialFlow();
                    }
                });
                this.interstitial.loadAd(new AdRequest.Builder().build());
                return;
            }
        }
    }

    public boolean isAdLoaded() {
        return this.interstitial != null && this.interstitial.isLoaded();
    }

    /** Shows the ad and stores when, by the clock that MainActivity.shouldShowInterstitial reads. */
    public void showAd() {
        Time now = new Time();
        now.setToNow();
        // The time is stored in milliseconds before the ad is shown, and commit writes it
        // synchronously.
        this.prefs.edit().putLong("interstitialLastShow", now.toMillis(true)).commit();
        // Throws NullPointerException when no ad was set up, so callers check isAdLoaded first.
        this.interstitial.show();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        this.interstitial = null;
        // current is cleared only while it still points here, so destroying an older instance
        // leaves a newer one reachable by reloadAdWeights.
        if (current == this) {
            current = null;
        }
    }

    /** The interstitial network takes no back press. */
    public boolean onBackPressed() {
        return false;
    }
}
