/*
 * Checks the account flow at launch against the stub AccountServer: sign-up on an empty store,
 * login on later launches, the error path when the server is stopped, does not answer or refuses,
 * and the server IP check. AppTestBase starts a fresh server before each test.
 */
package com.valviza.free.vpn.unblock.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.valviza.free.vpn.unblock.website.host.AppLauncher;
import com.valviza.free.vpn.unblock.website.util.AccountStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sign up on first launch, log in on every launch. */
public class AccountTest extends AppTestBase {

    @Test
    public void firstLaunchSignsUpAndLogsIn() throws Exception {
        MainActivity activity = launchLoggedIn();

        AccountStore account = new AccountStore(activity);
        // Sign-up stores a 32-character username; the other expected values arrive through login
        // in both the account file and the app preferences.
        assertEquals(32, account.getValue("username").length());
        assertEquals("127.0.0.1", account.getValue("serverIp"));
        assertEquals("free", account.getValue("vpnGroup"));
        assertEquals("180", appPrefs().getString("adInterval", null));
        assertEquals(100, appPrefs().getInt("connectAdProb", 0));
        assertFalse(loadingScreenShown(activity));
    }

    @Test
    public void secondLaunchLogsInWithoutSigningUp() throws Exception {
        String username = launchLoggedIn().username;
        // Changing the stub's IP between launches shows that login refreshes serverIp while the
        // username stays the same.
        server.ip = "127.0.0.2";

        MainActivity second = launchLoggedIn();

        assertEquals(username, second.username);
        assertEquals("127.0.0.2", second.accountSettings.getValue("serverIp"));
    }

    @Test
    public void firstLaunchWithoutServerShowsErrorAndEnds() throws Exception {
        server.stop();
        MainActivity activity = AppLauncher.launch().get();

        AlertDialog dialog = waitForDialog();

        assertEquals("VPN Server connection failed!", shadowOf(dialog).getMessage().toString());
        // With no server reachable the activity finishes and no username is stored.
        assertTrue(activity.isFinishing());
        assertEquals("", activity.accountSettings.getValue("username"));
    }

    @Test
    public void unreadableStoredUsernameSignsUpAgain() throws Exception {
        // An int stored under the string key username makes Android's getString throw
        // ClassCastException; the app is expected to treat this as no account, sign up, and
        // overwrite the entry with a string.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
                .edit().putInt("username", 1).commit();

        MainActivity activity = launchLoggedIn();

        assertEquals(32, activity.accountSettings.getValue("username").length());
    }

    @Test
    public void unansweredLoginIsRetriedTwiceThenShowsError() throws Exception {
        server.stop();
        // A stored 32-character name sends the launch down the login path, and with the server
        // stopped every attempt goes unanswered.
        new AccountStore(RuntimeEnvironment.getApplication()).setValue("username", "u".repeat(32));
        MainActivity activity = AppLauncher.launch().get();

        AlertDialog dialog = waitForDialog();

        // The test expects three failed logins, the first attempt plus two retries, and a timeout
        // raised from its default of 30 to 90 seconds.
        assertEquals(3, activity.failedLogins);
        assertEquals(90, activity.accountSettings.timeout);
        assertEquals("VPN Server connection failed!", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.uiReady);
    }

    @Test
    public void loginOfUnknownUsernameIsRefused() throws Exception {
        // The server is running but this name was never signed up, so the login is refused instead
        // of timing out.
        new AccountStore(RuntimeEnvironment.getApplication()).setValue("username", "u".repeat(32));
        MainActivity activity = AppLauncher.launch().get();

        assertEquals("VPN Server connection failed!", shadowOf(waitForDialog()).getMessage().toString());
        assertFalse(activity.uiReady);
        assertFalse(activity.appPrefs.getBoolean("connecting", true));
    }

    @Test
    public void loginWithInvalidServerIpStoresNothing() throws Exception {
        // 300 is above 255, so isValidServerIp rejects it and serverIp keeps its empty default.
        server.ip = "300.1.2.3";
        MainActivity activity = AppLauncher.launch().get();

        assertEquals("VPN Server connection failed!", shadowOf(waitForDialog()).getMessage().toString());
        assertFalse(activity.uiReady);
        assertEquals("", activity.accountSettings.getValue("serverIp"));
        assertFalse(activity.appPrefs.getBoolean("connecting", true));
    }

    @Test
    public void serverIpMustBeDottedIpv4() {
        assertTrue(AccountStore.isValidServerIp("127.0.0.1"));
        assertTrue(AccountStore.isValidServerIp("255.255.255.255"));
        // Covers the bounds: 255 is the largest octet, three or five parts and host names fail,
        // and null is rejected before any match is tried.
        assertFalse(AccountStore.isValidServerIp("256.1.1.1"));
        assertFalse(AccountStore.isValidServerIp("1.2.3"));
        assertFalse(AccountStore.isValidServerIp("1.2.3.4.5"));
        assertFalse(AccountStore.isValidServerIp("vpn.example.com"));
        assertFalse(AccountStore.isValidServerIp(null));
    }
}
