/*
 * Covers the connection path end to end against the stub server: importing the bundled profile,
 * connecting and disconnecting through the button, port and protocol chosen by portIndex, profile
 * checks, tunnel error states and a refused VPN permission. Tunnel progress is observed through
 * VpnStatus state listeners, and the screen through the info text and the button label.
 */
package com.valviza.free.vpn.unblock.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.valviza.free.vpn.unblock.website.host.AppLauncher;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The bundled profile, connect, disconnect, status and errors. */
public class ConnectionTest extends AppTestBase {

    private static String screen(MainActivity activity) {
        // Joins the info text and button label as "info / button", for example "Connected /
        // Disconnect", so one string captures both views.
        return ((TextView) activity.findViewById(R.id.infoText)).getText() + " / " + activity.connectButton.getText();
    }

    @Test
    public void bundledProfileIsImportedAsVpn() throws Exception {
        MainActivity activity = launchLoggedIn();
        ConnectionProfile profile = ProfileManager.getInstance(activity).getProfileByName("vpn");

        // These are the values the test expects ImportConfigTask to read from the remote and proto
        // lines of the bundled asset.
        assertEquals("localhost", profile.serverName);
        assertEquals("443", profile.port);
        assertTrue(profile.useTcp);

        // a profile that can't be read: the config error dialog
        new ImportConfigTask(activity).execute(Uri.parse("file:///android_asset/missing.ovpn"));
        // A path with no matching asset makes the task return null, and the config_read_failed
        // dialog follows.
        assertEquals(activity.getString(R.string.config_read_failed), shadowOf(waitForDialog()).getMessage().toString());
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        MainActivity activity = launchLoggedIn();
        // A copy-on-write list is used because the state listener may add entries from another
        // thread while runUntil reads the list.
        List<String> tunnel = new CopyOnWriteArrayList<>();
        VpnStatus.addStateListener((state, message, resId, level) -> tunnel.add(state + " " + message));

        activity.connectButton.performClick();
        assertTrue(AppLauncher.runUntil(() -> tunnel.contains("CONNECTED 127.0.0.1 443 tcp")));

        ConnectionProfile profile = ProfileManager.getInstance(activity).getProfileByName("vpn");
        // Connecting is expected to set the profile's username to the account username followed by
        // the vpnGroup "free", with an empty password.
        assertEquals(activity.username + " free", profile.username);
        assertEquals("", profile.password);
        assertTrue(AppLauncher.runUntil(() -> "Connected / Disconnect".equals(screen(activity))));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // The notification with id 1 is expected to carry the "Connected" text that
        // RefreshStatusRunnable posts while connected.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Connected", shadowOf(notification).getContentText().toString());

        activity.connectButton.performClick();
        assertTrue(AppLauncher.runUntil(() -> "Not connected / Connect".equals(screen(activity))));
        // After disconnecting, the last tunnel state is NOPROCESS and connecting is cleared, so
        // the button is ready for a new connect.
        assertTrue(tunnel.get(tunnel.size() - 1).startsWith("NOPROCESS"));
        assertFalse(activity.appPrefs.getBoolean("connecting", true));
    }

    @Test
    public void failedAttemptLetsTheNextTapConnect() throws Exception {
        MainActivity activity = launchLoggedIn();
        // A non-null prepare result means permission still has to be asked, so the first tap only
        // sets connecting and waits.
        ShadowVpnService.setPrepareResult(new Intent("android.net.VpnService"));
        activity.connectButton.performClick();
        assertTrue(activity.appPrefs.getBoolean("connecting", false));

        // AUTH_FAILED ends the pending attempt; once permission is granted, the second tap must
        // connect rather than be ignored as still connecting.
        VpnStatus.updateStateString("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED);
        ShadowVpnService.setPrepareResult(null);
        activity.connectButton.performClick();

        assertTrue(AppLauncher.runUntil(() -> activity.appPrefs.getBoolean("connected", false)));
    }

    @Test
    public void portIndexChoosesPortAndProtocol() throws Exception {
        MainActivity activity = launchLoggedIn();
        // Each case is portIndex, expected port, expected protocol: 3 gives 80 over UDP, 10 gives
        // 8000 over TCP, and 12 gives 80 over TCP.
        String[][] cases = {{"3", "80", "udp"}, {"10", "8000", "tcp"}, {"12", "80", "tcp"}};
        for (String[] c : cases) {
            activity.appPrefs.edit().putInt("portIndex", Integer.parseInt(c[0])).commit();
            activity.connectButton.performClick();
            assertTrue(AppLauncher.runUntil(() -> activity.appPrefs.getBoolean("connected", false)));
            ConnectionProfile profile = ProfileManager.getInstance(activity).getProfileByName("vpn");
            assertEquals(c[1], profile.port);
            // useTcp and useUdp must be opposite after every connect.
            assertEquals(c[2].equals("tcp"), profile.useTcp);
            assertEquals(c[2].equals("udp"), profile.useUdp);
            activity.connectButton.performClick();
            // Disconnecting between cases means each index is applied by a fresh connect.
            assertTrue(AppLauncher.runUntil(() -> !activity.appPrefs.getBoolean("connected", true)));
        }
    }

    @Test
    public void profileWithoutServerOrPortShowsConfigError() throws Exception {
        ConnectionProfile profile = new ConnectionProfile("vpn");
        // The three results in order: no server, then a server without a port, then both present.
        assertEquals(R.string.no_server_found, profile.checkProfile(null));
        profile.serverName = "localhost";
        assertEquals(R.string.no_port_found, profile.checkProfile(null));
        profile.port = "443";
        assertEquals(R.string.no_error_found, profile.checkProfile(null));

        MainActivity activity = launchLoggedIn();
        // getProfileByName is expected to return the stored profile itself, so blanking serverName
        // here changes what the next connect checks.
        ProfileManager.getInstance(activity).getProfileByName("vpn").serverName = "";
        activity.connectButton.performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.no_server_found), shadowOf(dialog).getMessage().toString());
        // The config error leaves connecting set until the dialog's positive button is pressed,
        // which clears it without connecting.
        assertTrue(activity.appPrefs.getBoolean("connecting", false));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppLauncher.runUntil(() -> !activity.appPrefs.getBoolean("connecting", true)));
        assertFalse(activity.appPrefs.getBoolean("connected", true));
    }

    @Test
    public void fatalAndTunStatesShowDialogs() throws Exception {
        MainActivity activity = launchLoggedIn();

        // FATAL alone opens a dialog but does not set tunFailed.
        VpnStatus.updateStateString("FATAL", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        AlertDialog fatal = waitForDialog();
        assertTrue(fatal.isShowing());
        assertFalse(activity.tunFailed);

        // NOPROCESS with the message Cannot open TUN is what sets tunFailed and brings up a
        // second, different dialog.
        VpnStatus.updateStateString("NOPROCESS", "Cannot open TUN", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        AppLauncher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != fatal);
        assertTrue(activity.tunFailed);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void refusedVpnPermissionEndsTheApp() throws Exception {
        MainActivity activity = launchLoggedIn();
        ShadowVpnService.setPrepareResult(new Intent("android.net.VpnService"));

        activity.connectButton.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Cancelling the permission request makes the app call System.exit, which AppTestBase's
        // security manager turns into a SecurityException.
        assertThrows(SecurityException.class,
                () -> shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null));
        assertTrue(activity.isFinishing());
        // The profile's username stays null, so no login was written into it before permission was
        // refused.
        assertNull(ProfileManager.getInstance(activity).getProfileByName("vpn").username);
    }
}
