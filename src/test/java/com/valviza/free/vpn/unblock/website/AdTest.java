/*
 * Drives the three interstitials through the activity lifecycle and the main looper: the launch ad
 * during loading, the resume ad loaded on pause and shown on restart, and the connect ad limited
 * by the stored interval and by ad weights. idleFor moves the main looper's clock forward, so
 * waits of seconds run instantly.
 */
package com.valviza.free.vpn.unblock.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.valviza.free.vpn.unblock.website.host.AppLauncher;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launch, resume and connect ads. */
public class AdTest extends AppTestBase {

    @Test
    public void launchAdShowsThenMainScreenAppears() throws Exception {
        // A chance of 100 makes the launch ad certain; it is loaded while the loading screen still
        // shows, and once the main screen is up it is no longer loaded and nothing is pending.
        appPrefs().edit().putInt("launchAdProb", 100).commit();
        MainActivity activity = AppLauncher.launch().get();
        InterstitialAd ad = activity.launchInterstitial;
        assertTrue(ad.isLoaded());
        assertTrue(loadingScreenShown(activity));

        loggedIn(activity);

        assertFalse(ad.isLoaded());
        assertFalse(activity.loadingPending);
    }

    @Test
    public void launchAdWaitEndsLoadingAfterItsSeconds() throws Exception {
        MainActivity activity = launchLoggedIn();
        // With no ad the wait can only end by its countdown: loading is still pending after 2
        // seconds and has ended by 3.
        activity.launchInterstitial = null;
        activity.loadingPending = true;

        activity.showInterstitialDelayed(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.loadingPending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.loadingPending);
    }

    @Test
    public void resumeAdLoadsOnPauseAndShowsOnReturn() throws Exception {
        ActivityController<MainActivity> controller = AppLauncher.launch();
        MainActivity activity = loggedIn(controller.get());
        activity.resumeAdProb = 100;

        // Pause and stop load the resume ad, restart uses it up and leaves the field null, and the
        // next pause loads a different instance.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd ad = activity.resumeInterstitial;
        assertTrue(ad.isLoaded());

        controller.restart();
        assertFalse(ad.isLoaded());
        assertNull(activity.resumeInterstitial);

        controller.resume().pause();
        assertNotNull(activity.resumeInterstitial);
        assertNotSame(ad, activity.resumeInterstitial);
    }

    @Test
    public void connectAdWaitsForAdInterval() throws Exception {
        MainActivity activity = launchLoggedIn();
        activity.connectAdProb = 100;
        assertTrue(AppLauncher.runUntil(() -> activity.adManager.isAdLoaded()));

        activity.connectButton.performClick();
        // The first connect tap shows the ad and records its time, so the stamp is above its
        // default of 0.
        long shown = appPrefs().getLong("interstitialLastShow", 0);
        assertTrue(shown > 0);
        assertTrue(AppLauncher.runUntil(() -> activity.appPrefs.getBoolean("connected", false)
                && activity.adManager.isAdLoaded()));

        // 180 s (the login's adInterval) have not passed: no ad on disconnect
        activity.connectButton.performClick();
        assertEquals(shown, appPrefs().getLong("interstitialLastShow", 0));
        assertTrue(activity.adManager.isAdLoaded());

        // 181 seconds carry the clock past the 180-second interval, so the next connect tap shows
        // the ad again and stores a later stamp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        activity.connectButton.performClick();
        assertTrue(appPrefs().getLong("interstitialLastShow", 0) > shown);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void connectAdOfNetworkWithWeightZeroNeverLoads() throws Exception {
        // The stub's ad0 entry set to 0 is expected to give the only network weight 0; loadAd then
        // creates nothing, and the stamp keeps its default of 0.
        server.info.put("ad0", "0");
        MainActivity activity = launchLoggedIn();
        activity.connectAdProb = 100;
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.adManager.isAdLoaded());
        activity.connectButton.performClick();
        assertEquals(0, appPrefs().getLong("interstitialLastShow", 0));
    }
}
