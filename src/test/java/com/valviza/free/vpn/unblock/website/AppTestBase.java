/*
 * Provides the shared setup for the app tests: a security manager is installed for each test class
 * and removed after it, and before each test a new stub server starts, the tunnel state is reset,
 * and VPN permission counts as already granted. Its helpers wait on the main looper through
 * AppLauncher.runUntil until the launch flow finishes or a dialog appears.
 */
package com.valviza.free.vpn.unblock.website;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.valviza.free.vpn.unblock.website.host.AccountServer;
import com.valviza.free.vpn.unblock.website.host.AppLauncher;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.security.Permission;

import static org.junit.Assert.assertTrue;

/**
 * Starts the stub account server for each test and launches the app as AppLauncher does. The app
 * ends its process on some errors: here System.exit throws instead.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    AccountServer server;

    @BeforeClass
    public static void catchExit() {
        System.setSecurityManager(new SecurityManager() {
            // checkPermission is left empty so that every other permission check passes; the
            // default manager could otherwise deny operations of the test runtime itself.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message, so a failing test shows which code the
                // app passed to System.exit.
                throw new SecurityException("exit " + status);
            }
        });
    }

    @AfterClass
    public static void allowExit() {
        System.setSecurityManager(null);
    }

    @Before
    public void startServer() throws Exception {
        server = new AccountServer().start();
        // VpnStatus is reached statically and outlives a single test, so without this reset a
        // CONNECTED or FATAL state from one test would reach the next.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        // the user granted the VPN permission before
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static SharedPreferences appPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Launches the app and waits until signup, login and the launch ad are done: the loading screen
     * is gone, the profile imported and the service bound.
     */
    static MainActivity launchLoggedIn() throws Exception {
        return loggedIn(AppLauncher.launch().get());
    }

    static MainActivity loggedIn(MainActivity activity) throws Exception {
        assertTrue(AppLauncher.runUntil(() -> activity.uiReady && !loadingScreenShown(activity)
                && ProfileManager.getInstance(activity).getProfileByName("vpn") != null && activity.vpnService != null));
        return activity;
    }

    static AlertDialog waitForDialog() throws Exception {
        // The wait's result is ignored, so after a timeout the latest dialog is returned as it
        // stands, which may be null or an older dialog.
        AppLauncher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static boolean loadingScreenShown(MainActivity activity) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both report the screen as hidden.
        return activity.findViewById(R.id.loadingScreen).getVisibility() == View.VISIBLE;
    }
}
