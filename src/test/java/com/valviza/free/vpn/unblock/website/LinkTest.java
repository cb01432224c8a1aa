/*
 * Robolectric tests of where MainActivity sends the user. Each test gets an activity from
 * AppTestBase's launchLoggedIn and clicks a view or dialog button, or calls a method. It then
 * reads the Intent the activity started from its shadow. Where that start may come after the click
 * returns, the test first waits with AppLauncher.runUntil, which advances the main looper until an
 * Intent is queued.
 */
package com.valviza.free.vpn.unblock.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.valviza.free.vpn.unblock.website.host.AppLauncher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Share, rate, new version and the public calls. */
public class LinkTest extends AppTestBase {
    /**
     * The store web page: the share text must end with it, and the rate dialog must open it when
     * no app takes the market link.
     */
    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=com.valviza.free.vpn.unblock.website";

    @Test
    public void shareAreaOpensDialogAndShareStartsChooser() throws Exception {
        MainActivity activity = launchLoggedIn();

        activity.findViewById(R.id.shareLayout).performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals("Sharing is caring", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity below still
        // gets it.
        AppLauncher.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share Intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(WEB_PAGE));
    }

    @Test
    public void fifthLaunchShowsRateDialogWithMarketLinkOrWebPage() throws Exception {
        // commit writes at once, before the launch reads it: with 3 stored, the next launch must
        // show no dialog and the one after, the fifth, must show the rate dialog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("openCount", 3).commit();
        launchLoggedIn();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity fifth = launchLoggedIn();
        AlertDialog dialog = waitForDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith("Love using"));
        fifth.openPlayStorePage();
        // Robolectric accepts any started Intent by default, so the market link is recorded though
        // nothing handles it.
        assertEquals("market", shadowOf(fifth).getNextStartedActivity().getData().getScheme());

        // no app takes the market link: the web page opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // From here startActivity throws ActivityNotFoundException for an Intent nothing resolves,
        // and only the web page is registered.
        shadowOf(fifth.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE)), new ResolveInfo());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLauncher.runUntil(() -> shadowOf(fifth).peekNextStartedActivity() != null);
        assertEquals(WEB_PAGE, shadowOf(fifth).getNextStartedActivity().getDataString());
    }

    @Test
    public void newVersionViewOpensStorePage() throws Exception {
        MainActivity activity = launchLoggedIn();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "New version", View.FIND_VIEWS_WITH_TEXT);

        found.get(0).performClick();

        // The package check is off in this test, so only the market link is expected, with no
        // fallback.
        assertEquals("market://details?id=com.valviza.free.vpn.unblock.website",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void proxyPortWaiterStartsVpnOnceThePortIsStored() throws Exception {
        MainActivity activity = launchLoggedIn();
        // Connect, then disconnect, so the waiter starts from the "Not connected" state.
        activity.connectButton.performClick();
        assertTrue(AppLauncher.runUntil(() -> activity.appPrefs.getBoolean("connected", false)));
        activity.connectButton.performClick();
        assertTrue(AppLauncher.runUntil(() -> ((TextView) activity.findViewById(R.id.infoText)).getText().equals("Not connected")));

        activity.appPrefs.edit().putInt("PROXYPORT", 8080).commit();
        // run is called on the test thread, not started as a thread; with the port stored, it must
        // bring the connection back.
        new ProxyPortWaiter(activity).run();

        assertTrue(AppLauncher.runUntil(() -> activity.appPrefs.getBoolean("connected", false)));
    }
}
