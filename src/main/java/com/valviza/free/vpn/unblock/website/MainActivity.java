/*
 * Runs the single screen of a VPN client. On create it loads preferences and the stored account,
 * then either fetches an account or sets up the main view and wires the connect and share
 * controls. Connection state lives in the "connecting" and "connected" booleans of the MyPrefs
 * preferences. startConnecting, toggleVpn and the VpnStatus callback updateState write them, and a
 * tap reads them to choose between connecting and disconnecting. A connect runs startConnecting,
 * selectProfile, checkAndStartVpn, the VPN permission result and startVpnConnection, which fills
 * the "vpn" profile from AccountStore values and a port index before starting ProfileLoaderThread.
 * onResume binds to OpenVPNService and registers for state updates, pause, stop and destroy undo
 * both, and interstitial and banner ads appear on percentage rolls whose odds preferences can
 * override.
 */
package com.valviza.free.vpn.unblock.website;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import com.valviza.free.vpn.unblock.website.util.AccountStore;
import com.valviza.free.vpn.unblock.website.util.AdManager;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Registered with VpnStatus only between onResume and onPause, so updateState is delivered only
 * while the screen is in the foreground.
 */
public class MainActivity extends Activity implements VpnStatus.StateListener {
    /**
     * REQUEST_VPN_PERMISSION goes to startActivityForResult, and checkAndStartVpn also passes it
     * straight to onActivityResult when no consent screen is needed.
     */
    private static final int
            REQUEST_VPN_PERMISSION = 70,
            REQUEST_PROFILE_RESULT = 92,
            UNUSED_REQUEST_CODE = 231;


    public static final String SHORTCUT_PROFILE_UUID_KEY = "vpn.openvpn.shortcutProfileUUID";
    public static final String SHORTCUT_PROFILE_NAME_KEY = "vpn.openvpn.shortcutProfileName";
    public static final String SHOW_NO_LOG_WINDOW_KEY = "vpn.openvpn.showNoLogWindow";

    /**
     * Name of the appPrefs file, which holds the connect flags, the ad odds, "portIndex",
     * "adInterval" and "interstitialLastShow".
     */
    public static final String PREFS_NAME = "MyPrefs";


    private TextView titleView;
    Button connectButton;

    /**
     * Profile handed to checkAndStartVpn; startVpnConnection replaces it with a fresh "vpn" lookup
     * and fills in account values.
     */
    ConnectionProfile currentProfile;
    /**
     * Null on first run until the bundled config has been imported under the name "vpn".
     */
    private ConnectionProfile pendingProfile;

    TextView infoTextView;
    private ServiceConnection serviceConnection;

    private boolean startedFlag = false;
    /**
     * Becomes true once any su command exits with 0 and is never reset; it stops checkAndStartVpn
     * from repeating the chown of /dev/tun.
     */
    private boolean rootGranted = false;

    SharedPreferences appPrefs;
    private TextView statusView;
    private TextView headerView;
    private TextView footerView;
    private TextView subtitleView;
    public AdManager adManager;
    public AccountStore accountSettings;
    public InterstitialAd launchInterstitial;
    public InterstitialAd resumeInterstitial;
    int failedLogins = 0;
    boolean resumed;
    /**
     * onLoadingFinished hides the loading screen only when uiReady is true; otherwise it just
     * clears loadingPending.
     */
    public boolean uiReady = false;
    public boolean loadingPending = true;
    SharedPreferences defaultPrefs;
    String username;
    AdView bannerAd;
    WebView webView;
    protected OpenVPNService vpnService;
    /**
     * Encodes protocol and port together, decoded in startVpnConnection.
     */
    int portIndex;
    public boolean tunFailed = false;
    /**
     * When true, closeInterstitialFlow goes on into toggleVpn(true) after an ad closes; toggleVpn
     * always clears it at its end.
     */
    private boolean adPending = false;
    boolean exiting = false;

    /**
     * Percentages from 0 to 100 for rollProbability: 100 always shows, 0 never does.
     * loadAdProbabilities may replace them from preferences.
     */
    int launchAdProb = 100;
    int resumeAdProb = 100;
    int connectAdProb = 100;
    int bannerProb = 100;

    String launchAdUnitId = "<AD_UNIT_ID_1>";
    String resumeAdUnitId = "<AD_UNIT_ID_2>";
    String connectAdUnitId = "<AD_UNIT_ID_1>";
    String bannerAdUnitId = "<AD_UNIT_ID_2>";

    Random random = new Random();
    int shareProb = 5;
    int rateProb = 5;
    boolean adsEnabled = true;
    int clickCount = 0;
    /**
     * Indexed by portIndex / 2, so portIndex values 0 to 11 map to an entry and 12 or more fall
     * back to TCP port 80.
     */
    String[] ports = {"443", "80", "45000", "4500", "5555", "8000"};



    /**
     * Formats a count of seconds as HH:MM:SS. For example, 3725 gives 1 hour, 2 minutes and 5
     * seconds, so "01:02:05", and 7 takes the short branch to give "00:00:07". Hours above 99
     * print as more digits.
     */
    private String formatDuration(long duration) {
        String result;

        if (duration >= 60) {
            int hours = (int) (duration / 3600);
            int minutes = (int) ((duration % 3600) / 60);
            int seconds = (int) ((duration % 3600) % 60);

            result = (hours > 9 ? "" : "0") + hours + ":" + (minutes > 9 ? "" : "0")
                    + minutes + ":" + (seconds > 9 ? "" : "0") + seconds;
        } else {
            result = "00:00:" + (duration > 9 ? "" : "0") + duration;
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void exitApp() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
            finish();
            System.exit(0);
        } catch (Exception e) {
        }
    }

    private void fetchAccount() {
        // The loading screen stays up while AccountFetchTask runs; this is the first-run path
        // taken when no username is stored.
        this.showLoadingScreen();
        new AccountFetchTask(this).execute(new String[0]);
    }

    /**
     * Called from onCreate when a username exists, and by other code otherwise. It starts
     * PreparationTask, rolls for the launch ad, resets both connect flags and makes sure a "vpn"
     * profile exists.
     */
    final void setupMainView() {
        new PreparationTask(this).execute(new String[0]);

        maybeShowLaunchAd();
        // Both flags are cleared here because startConnecting does nothing while either one is
        // true, and a value left from an earlier process would block the first tap.
        SharedPreferences.Editor editor = this.appPrefs.edit();
        editor.putBoolean("connecting", false);
        editor.putBoolean("connected", false);
        editor.commit();
        ProfileManager.getInstance(this.getApplicationContext());
        this.pendingProfile = ProfileManager.getInstance(this.getApplicationContext()).getProfileByName("vpn");
        // With no stored "vpn" profile, the config bundled in the app assets is imported
        // asynchronously by ImportConfigTask.
        if (this.pendingProfile == null) {
            this.importConfigFromUri(Uri.parse("file:///android_asset/vpn.ovpn"));
        }

        // These views exist only after setContentView in onCreate, so this method must run after
        // it.
        this.connectButton = this.findViewById(R.id.connectVpnButton);
        this.infoTextView = this.findViewById(R.id.infoText);

        View shareLayout = findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(new ShareClickListener(this));
        this.connectButton.setOnClickListener(new ConnectClickListener(this));
    }


    private void importConfigFromUri(Uri uri) {
        new ImportConfigTask(this).execute(uri);
    }

    private void selectProfile(ConnectionProfile profile) {
        // Chosen profile is stored before beginConnect, because checkAndStartVpn reads
        // currentProfile.
        this.currentProfile = profile;
        this.beginConnect();
    }

    void beginConnect() {
        this.checkAndStartVpn();
    }

    /**
     * Posts a notification with id 1, so each call replaces the previous one. Tapping it opens
     * MainActivity, and FLAG_CANCEL_CURRENT drops any earlier pending intent first. Any failure is
     * swallowed.
     */
    void showNotification(String title, String message) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            Intent resultIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message);

            builder.setContentIntent(pendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(1, builder.build());
        } catch (Exception e) {

        }
    }

    void putBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = this.appPrefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    /**
     * Converts density-independent pixels to pixels, truncating. For example, 16 dp at density 2.0
     * gives 32 px.
     */
    public final static int dpToPx(float dpValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Adds each ancestor's getTop recursively until the parent is the root view, so the result is
     * the offset from the top of the root view.
     */
    private int getAbsoluteTop(View view) {
        int top;

        if (view.getParent() == view.getRootView())
            top = view.getTop();
        else
            top = view.getTop() + getAbsoluteTop((View) view.getParent());

        return top;
    }

    public void NewVersionClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.valviza.free.vpn.unblock.website"));
        // If no app handles the market URI, startActivitySafely returns false and the https store
        // page opens instead.
        if (!startActivitySafely(intent)) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.valviza.free.vpn.unblock.website");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private boolean startActivitySafely(Intent intent) {
        // Returns false only when no activity can take the intent; other exceptions still
        // propagate.
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Both flags must be false. "connecting" is committed before the profile is chosen, so
     * repeated taps do nothing until the status callback or toggleVpn clears it.
     */
    public void startConnecting() {
        boolean isConnecting = this.appPrefs.getBoolean("connecting", false);
        boolean isConnected = this.appPrefs.getBoolean("connected", false);
        if (!isConnecting) {
            if (!isConnected) {
                SharedPreferences.Editor editor = this.appPrefs.edit();
                editor.putBoolean("connecting", true);
                editor.commit();
                // Looked up again rather than reusing pendingProfile, because setupMainView may
                // have found none and started an asynchronous import since then.
                this.pendingProfile = ProfileManager.getInstance(this.getApplicationContext()).getProfileByName("vpn");
                this.selectProfile(this.pendingProfile);
            }
        }
    }

    private boolean isSystemApp(ApplicationInfo pInfo) {
        // True when the FLAG_SYSTEM bit is set in the flags.
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Runs the command through "su -c" and blocks the calling thread until the process exits. Only
     * exit code 0 sets rootGranted, and an IOException (for example when su is absent) or an
     * interruption is only printed.
     */
    private void runRootCommand(String command) {
        ProcessBuilder pb1 = new ProcessBuilder("su", "-c", command);
        try {
            if (pb1.start().waitFor() == 0) {
                this.rootGranted = true;
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Compares dot-separated numeric parts in order, counting missing parts as 0, and returns true
     * only when minVersion is strictly lower. "1.2" against "1.10" compares 2 with 10 and returns
     * true; "1.0" against "1" is equal and returns false. A non-numeric part throws, and the catch
     * returns false.
     */
    private boolean isVersionLower(String minVersion, String currentVersion) {
        try {
            String[] minParts = minVersion.split("\\.");
            String[] currentParts = currentVersion.split("\\.");
            int maxLength = Math.max(minParts.length, currentParts.length);

            for (int i = 0; i < maxLength; i++) {
                int minPart = i < minParts.length ? Integer.parseInt(minParts[i]) : 0;
                int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;

                if (minPart < currentPart) {
                    return true;
                }
                if (minPart > currentPart) {
                    return false;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    private void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = this.appPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * errorId is the string resource that checkProfile returns; it becomes the dialog message.
     */
    void showConfigError(int errorId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.config_error_found);
        builder.setMessage(errorId);
        builder.setPositiveButton(android.R.string.ok, new ConfigErrorOkListener(this));
        builder.show();
    }

    void showErrorDialog(String errorMsg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Any exception while building or showing the dialog is swallowed, so a failure here
            // never interrupts the caller.
            builder.setTitle("Unlimited Free VPN");
            builder.setMessage(errorMsg);
            builder.setPositiveButton(android.R.string.ok, new ErrorOkListener(this));
            builder.show();
        } catch (Exception e) {

        }
    }

    // Rolls 1..100 and reports whether it is at most the given percentage
    final boolean rollProbability(int probability) {
        // nextInt(100) gives 0 to 99, so the roll is 1 to 100. A probability of 5 is true on 5 of
        // the 100 values, 0 is never true and 100 or more is always true.
        return (random.nextInt(100) + 1) <= probability;
    }

    /**
     * Each field's current value is the fallback. A stored value of another type makes getInt
     * throw, and the catch leaves that field and every later field at their current values.
     */
    private void loadAdProbabilities() {
        try {
            this.connectAdProb = this.appPrefs.getInt("connectAdProb", this.connectAdProb);
            this.resumeAdProb = this.appPrefs.getInt("resumeAdProb", this.resumeAdProb);
            this.launchAdProb = this.appPrefs.getInt("launchAdProb", this.launchAdProb);
            this.bannerProb = this.appPrefs.getInt("bannerProb", this.bannerProb);
            this.shareProb = this.appPrefs.getInt("shareProb", this.shareProb);
            this.rateProb = this.appPrefs.getInt("rateProb", this.rateProb);
        } catch (Exception e) {
        }
    }

    @Override
    public void updateState(String state, String message, int localizedResId, ConnectionStatus level) {
        try {
            if (level == ConnectionStatus.LEVEL_NOTCONNECTED ||
                    level == ConnectionStatus.UNKNOWN_LEVEL ||
                    level == ConnectionStatus.LEVEL_AUTH_FAILED) {
                boolean connected = this.appPrefs.getBoolean("connected", false);
                // Written only when a flag is set, so repeated not-connected updates cause no disk
                // commits.
                if (connected || this.appPrefs.getBoolean("connecting", false)) {
                    SharedPreferences.Editor editor = this.appPrefs.edit();
                    editor.putBoolean("connected", false);
                    editor.putBoolean("connecting", false);
                    editor.commit();
                }
            } else if (level == ConnectionStatus.LEVEL_CONNECTED) {
                SharedPreferences.Editor editor = this.appPrefs.edit();
                editor.putBoolean("connected", true);
                editor.putBoolean("firstconnected", true);
                editor.putBoolean("connecting", false);
                editor.commit();
            }
            // Matches any state string containing "FATAL", not just an exact value.
            if (state.contains("FATAL")) {
                this.runOnUiThread(new FatalErrorRunnable(this));
            }
            this.refreshStatus();
            // A TUN open failure is detected from the message text. tunFailed records it for other
            // code and TunErrorRunnable handles it on the UI thread.
            if (message.contains("Cannot open TUN")) {
                this.tunFailed = true;
                this.runOnUiThread(new TunErrorRunnable(this));
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_connection);
        // Turns off persistent HTTP connections for HttpURLConnection across the whole process.
        System.setProperty("http.keepAlive", "false");
        try {
            this.random = new Random();
        } catch (Exception e) {
        }

        this.accountSettings = new AccountStore(this);
        // appPrefs is opened from the application context before loadAdProbabilities and any flag
        // access, all of which read it.
        this.appPrefs = this.getApplicationContext().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.loadAdProbabilities();
        try {
            // If reading the username throws, it stays null, so the error dialog is followed by
            // the account-fetch path below.
            this.username = this.accountSettings.getValue("username");
        } catch (Exception e) {
            this.showErrorDialog(e.getMessage());
        }
        // AdManager is built with the connect ad unit; it supplies the ad that
        // shouldShowInterstitial shows.
        this.adManager = new AdManager(this, this.connectAdUnitId);
        this.refreshUi();
        this.refreshInfoText();
        // An empty or unreadable stored username triggers an account fetch first. Otherwise the
        // main view is set up straight away.
        if (this.username == null || this.username.isEmpty()) {
            this.fetchAccount();
        } else {
            this.setupMainView();
        }
        try {
            FlurryAgent.setLogEnabled(false);
            FlurryAgent.init(this, "<FLURRY_API_KEY>");
        } catch (Exception e1) {
        }
        // Runs last, so the rate dialog from the fifth launch opens over the already prepared
        // screen.
        this.incrementOpenCount();
    }

    /**
     * On a winning roll the loading screen covers the UI while the launch interstitial loads, and
     * a delayed runnable is scheduled to show it; otherwise the loading screen is hidden at once.
     */
    void maybeShowLaunchAd() {
        boolean show = this.rollProbability(this.launchAdProb);
        if (show) {
            this.showLoadingScreen();
            this.loadLaunchInterstitial();
            this.showInterstitialDelayed(10);
        } else {
            this.hideLoadingScreen();
        }
    }

    public void loadLaunchInterstitial() {
        try {
            // Each call builds a new InterstitialAd and drops the reference to any earlier one.
            this.launchInterstitial = new InterstitialAd(this);
            this.launchInterstitial.setAdUnitId(this.launchAdUnitId);
            this.launchInterstitial.setAdListener(new LaunchAdListener(this));
            AdRequest ar = new AdRequest.Builder().build();
            this.launchInterstitial.loadAd(ar);
        } catch (Exception e) {
        }
    }

    public void loadResumeInterstitial() {
        try {
            // onPause calls this only while resumeInterstitial is null, so one loaded ad object is
            // reused on later starts.
            this.resumeInterstitial = new InterstitialAd(this);
            this.resumeInterstitial.setAdUnitId(this.resumeAdUnitId);
            this.resumeInterstitial.setAdListener(new ResumeAdListener(this));
            AdRequest ar = new AdRequest.Builder().build();
            this.resumeInterstitial.loadAd(ar);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK continues into startVpnConnection. A cancelled consent is reported as not
        // connected and the process then exits.
        if (requestCode == REQUEST_VPN_PERMISSION) {
            if (resultCode == Activity.RESULT_OK) {
                this.startVpnConnection();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "",
                        R.string.state_user_vpn_permission_cancelled,
                        ConnectionStatus.LEVEL_NOTCONNECTED);
                this.finish();
                System.exit(0);
            }
        } else if (requestCode == REQUEST_PROFILE_RESULT) {
            ProfileManager.get(this, data.getStringExtra("vpn.openvpn.profileUUID"));
        }
    }

    /**
     * Opens the store listing, falling back to the https page when no app handles the market URI.
     */
    final void openPlayStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.valviza.free.vpn.unblock.website"));
        if (!startActivitySafely(intent)) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.valviza.free.vpn.unblock.website");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Banner, service binding, listener and AdManager are released separately, and the try
        // blocks let one failure leave the later cleanup running.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
            this.bannerAd = null;
        }

        try {
            VpnStatus.removeStateListener(this);
        } catch (Exception e1) {
        }

        try {
            if (this.serviceConnection != null) {
                this.unbindService(this.serviceConnection);
                this.serviceConnection = null;
                // vpnService is cleared together with the binding so toggleVpn never calls stopVPN
                // on a service that is no longer bound.
                this.vpnService = null;
            }
        } catch (Exception e2) {
        }

        if (this.adManager != null) {
            this.adManager.onDestroy();
            this.adManager = null;
        }
        this.accountSettings = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // shouldShowInterstitial checks this flag and does not show an ad while the screen is in
        // the background.
        this.resumed = false;

        // Preloads the resume interstitial so onStart can show it when the user comes back; a
        // resume odds of 0 skips loading.
        if (this.resumeAdProb != 0) {
            if (this.resumeInterstitial == null) {
                this.loadResumeInterstitial();
            }
        }

        if (this.bannerAd != null) {
            this.bannerAd.pause();
            this.bannerAd.setEnabled(false);
        }

        try {
            VpnStatus.removeStateListener(this);
        } catch (Exception e1) {
        }

        // The binding is released on every pause and recreated in onResume, so vpnService is only
        // set while the screen is in the foreground.
        try {
            if (this.serviceConnection != null) {
                this.unbindService(this.serviceConnection);
                this.serviceConnection = null;
                this.vpnService = null;
            }
        } catch (Exception e2) {
        }

        if (this.adManager != null) {
            this.adManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;

        if (this.bannerAd != null) {
            this.bannerAd.resume();
            this.bannerAd.setEnabled(true);
        }

        if (this.adManager != null) {
            this.adManager.onResume();
        }

        try {
            // A new connection object is made on each resume, and BIND_AUTO_CREATE starts the
            // service if it is not running. refreshStatus then brings the UI in line with the
            // stored flags.
            this.serviceConnection = new VpnServiceConnection(this);
            VpnStatus.addStateListener(this);
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction(OpenVPNService.START_SERVICE);
            this.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            this.refreshStatus();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.adManager != null) {
            this.adManager.onStart();
        }
        // showResumeInterstitial shows only an ad that has already loaded, so on first launch,
        // with none preloaded, nothing appears.
        if (this.rollProbability(this.resumeAdProb)) {
            this.showResumeInterstitial();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.adManager != null) {
            this.adManager.onStop();
        }
        // Exceptions from removing the listener or unbinding, such as a connection already
        // released in onPause, are swallowed.
        try {
            VpnStatus.removeStateListener(this);
            if (this.vpnService != null) {
                this.unbindService(this.serviceConnection);
            }
        } catch (Exception e1) {
        }
    }


    @Override
    public void onBackPressed() {
        if (this.adManager != null) {
            // AdManager consumes the back press when it returns true, and the activity then does
            // not finish.
            if (this.adManager.onBackPressed()) {

                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Shows the AdManager interstitial only when one is loaded and more than adInterval seconds
     * have passed since the "interstitialLastShow" time in milliseconds. With the default of 180,
     * a gap of 200 seconds shows the ad and 150 does not; a stored 0 counts as never shown. It
     * returns true whenever those conditions hold, even if the screen is paused and nothing is
     * shown.
     */
    public boolean shouldShowInterstitial(int secondsRemaining) {
        try {
            Time now = new Time();
            now.setToNow();
            int adInterval = 180;
            try {
                // adInterval is stored as a string; an unparsable value keeps 180.
                adInterval = Integer.parseInt(this.appPrefs.getString("adInterval", "180"));
            } catch (Exception e) {
            }
            if (this.adManager != null && this.adManager.isAdLoaded()
                    && TimeUnit.MILLISECONDS.toSeconds(now.toMillis(true)
                    - this.appPrefs.getLong("interstitialLastShow", 0L)) > adInterval) {
                this.showLoadingScreen();
                try {
                    if (this.resumed) {
                        this.adManager.showAd();
                    } else {
                        // While paused the ad is skipped, and clearing adPending means no connect
                        // toggle waits on an ad that will not close.
                        this.adPending = false;
                        this.hideLoadingScreen();
                    }
                } catch (Exception e) {
                    // adPending is cleared before closeInterstitialFlow so that call does not go
                    // on into toggleVpn a second time.
                    this.adPending = false;
                    this.closeInterstitialFlow();

                }
                return true;
            }
            return false;
        } catch (Exception e) {
            this.adPending = false;
            this.closeInterstitialFlow();

        }
        return false;
    }

    void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sharing is caring");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Share " + this.getString(R.string.app_name) + " with your friends. Thank you!");
        // "Share" sits on the negative button and is handled by ShareListener; "Not now" is the
        // positive button.
        builder.setPositiveButton("Not now", new ShareNotNowListener(this));
        builder.setNegativeButton("Share", new ShareListener(this));
        builder.show();
    }

    void shareApp() {
        // Sends plain text through the system chooser so the user picks the target app.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String sShareBody = "Unlimited Free VPN unblocks websites and apps, secures your internet connection when using public wifi hotspots.\nGet it for free on Android!\n\nhttps://play.google.com/store/apps/details?id=com.valviza.free.vpn.unblock.website";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Unlimited Free VPN");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sShareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share Unlimited Free VPN"));
    }

    void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Love using " + this.getString(R.string.app_name));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("If you enjoy using " + this.getString(R.string.app_name) + ", please take a moment to rate us with a 5-stars. Thank you!");
        builder.setPositiveButton("Not now", new RateNotNowListener(this));
        builder.setNegativeButton("Rate it", new RateListener(this));
        builder.show();
    }

    // Shows the rate dialog on every fifth launch
    private void incrementOpenCount() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            int count = prefs.getInt("openCount", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // The counter cycles from 0 to 4. When the stored value read is 4, 0 is written back
            // and the dialog appears, so launches 5, 10, 15 and so on show it.
            editor.putInt("openCount", (count + 1) % 5);
            editor.commit();
            if (count == 4) {
                this.showRateDialog();
            }
        } catch (Exception ex1) {

        }
    }

    public void refreshInfoText() {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise.
        this.runOnUiThread(new RefreshInfoRunnable(this));
    }

    private void refreshUi() {
        this.runOnUiThread(new RefreshUiRunnable(this));
    }

    private void startVpnConnection() {
        this.currentProfile = ProfileManager.getInstance(this).getProfileByName("vpn");
        try {
            // The login name is the stored username and the VPN group joined by one space, for
            // example "alice groupA"; the password is left empty.
            this.currentProfile.username = this.accountSettings.getValue("username") + " " + this.accountSettings.getValue("vpnGroup");
            this.currentProfile.password = "";
            this.currentProfile.serverName = this.accountSettings.getValue("serverIp");
            this.portIndex = this.appPrefs.getInt("portIndex", 0);
            // Even indexes use TCP, odd ones UDP; index / 2 picks the port
            boolean useTCP = (this.portIndex % 2) == 0;
            // Example: portIndex 3 is odd, so UDP, and 3 / 2 = 1 selects "80". portIndex 12 gives
            // index 6, past the array, so the catch below sets TCP on port 80.
            int i = this.portIndex / 2;

            if (useTCP) {
                this.currentProfile.useTcp = true;
                this.currentProfile.useUdp = false;
            } else {
                this.currentProfile.useTcp = false;
                this.currentProfile.useUdp = true;
            }
            try {
                this.currentProfile.port = this.ports[i];
            } catch (Exception e) {
                this.currentProfile.useTcp = true;
                this.currentProfile.useUdp = false;
                this.currentProfile.port = "80";
            }
        } catch (Exception e) {
            this.showErrorDialog(e.getMessage());
            this.putBooleanPref("connecting", false);
            return;
        }
        this.onConfigReady();
        // ProfileLoaderThread starts only after the profile fields are filled in, since it runs
        // with the same activity.
        new ProfileLoaderThread(this).start();
    }

    /**
     * Empty hook, called before the loader thread starts and when VPN support is missing.
     */
    void onConfigReady() {
    }

    void checkAndStartVpn() {
        // checkProfile returns a string resource, and anything other than no_error_found stops the
        // connect with a dialog.
        int error = this.currentProfile.checkProfile(this);
        if (error != R.string.no_error_found) {
            this.showConfigError(error);
            return;
        }

        // prepare returns a consent intent when the user has not yet approved this app as a VPN
        // and null when it already has.
        Intent intent = VpnService.prepare(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean useCM9Fix = preferences.getBoolean("useCM9Fix", false);
        boolean loadTunModule = preferences.getBoolean("loadTunModule", false);

        // Both root commands run on the calling thread and wait for su to exit before the
        // permission step continues.
        if (loadTunModule) {
            this.runRootCommand("insmod /system/lib/modules/tun.ko");
        }

        if (useCM9Fix && !this.rootGranted) {
            this.runRootCommand("chown system /dev/tun");
        }

        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "",
                    R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);

            try {
                // On a device with no activity for the consent intent, the error is logged and the
                // process exits.
                startActivityForResult(intent, REQUEST_VPN_PERMISSION);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
                onConfigReady();
                this.finish();
                System.exit(0);
            }
        } else {
            // With consent already given, the activity-result handler is called directly so both
            // cases go through the same path into startVpnConnection.
            onActivityResult(REQUEST_VPN_PERMISSION, Activity.RESULT_OK, null);
        }
    }

    /**
     * A missing loadingScreen view is swallowed here, but hideLoadingScreen has no such guard.
     */
    void showLoadingScreen() {
        try {
            RelativeLayout main = this.findViewById(R.id.loadingScreen);
            main.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    void hideLoadingScreen() {
        RelativeLayout main = this.findViewById(R.id.loadingScreen);
        main.setVisibility(View.GONE);
    }

    public void showResumeInterstitial() {
        // A resume ad that has not finished loading is skipped, not queued.
        if (this.resumeInterstitial != null && this.resumeInterstitial.isLoaded()) {
            this.resumeInterstitial.show();
        }
    }

    /**
     * Called when an interstitial flow ends. It uncovers the screen, asks AdManager to load the
     * next ad, and resumes a connect toggle that was waiting on the ad.
     */
    public void closeInterstitialFlow() {
        try {

            this.hideLoadingScreen();
            if (this.adManager != null) {
                this.adManager.loadAd();
            }
            // toggleVpn clears adPending at its end, so this continuation runs at most once per
            // pending toggle.
            if (this.adPending) {
                toggleVpn(true);
            }

        } catch (Exception e) {
        }
    }

    public void refreshStatus() {
        this.runOnUiThread(new RefreshStatusRunnable(this));
    }

    public void onLoadingFinished() {
        try {
            // uiReady and loadingPending together decide who hides the loading screen: here only
            // when the UI is already marked ready.
            this.loadingPending = false;
            if (this.uiReady) {
                RelativeLayout main = this.findViewById(R.id.loadingScreen);
                main.setVisibility(View.GONE);
                this.refreshStatus();
            }
        } catch (Exception e) {
        }
    }

    public void showInterstitialDelayed(int seconds) {
        // The runnable runs one second later on the calling thread's looper, with the seconds
        // value handed to it; maybeShowLaunchAd passes 10.
        new Handler().postDelayed(new DelayedInterstitialRunnable(this, seconds), 1000);
    }

    /**
     * Rolls for a connect ad, then flips the connection. If "connected" is set, both flags are
     * cleared, the profile is marked disconnected and the bound service is stopped through its
     * management interface. If neither flag is set, a connect starts. While only "connecting" is
     * set, the call just refreshes the UI.
     */
    void toggleVpn(boolean showAd) {
        if (this.rollProbability(this.connectAdProb)) {
            if (showAd) {
                this.shouldShowInterstitial(0);
            }
        }
        boolean connected = this.appPrefs.getBoolean("connected", false);
        if (connected) {
            SharedPreferences.Editor editor = this.appPrefs.edit();
            editor.putBoolean("connected", false);
            editor.putBoolean("connecting", false);
            editor.commit();
            ProfileManager.setConntectedVpnProfileDisconnected(this);
            // Without a bound service, only the flags and the profile mark change, and no stop
            // command is sent.
            if (vpnService != null) {
                if (vpnService.getManagement() != null) {
                    vpnService.getManagement().stopVPN();
                }
            }
        } else if (!this.appPrefs.getBoolean("connecting", false)) {
            this.startConnecting();
        }
        this.refreshStatus();
        // Cleared last so a closeInterstitialFlow triggered by this call's ad does not toggle
        // again.
        this.adPending = false;
    }
}
