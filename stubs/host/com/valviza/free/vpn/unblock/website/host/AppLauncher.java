package com.valviza.free.vpn.unblock.website.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valviza.free.vpn.unblock.website.MainActivity;
import com.valviza.free.vpn.unblock.website.R;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start. Robolectric plays the Android device: this starts the stub account server on
 * loopback, binds OpenVPNService as Android binds a local service, runs MainActivity (create,
 * start, resume) until signup and login have ended, and prints what the screen shows.
 * Run: mvn -q test -Dtest=AppLauncher (kept out of the test run by its name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        AccountServer server = new AccountServer().start();
        try {
            MainActivity activity = launch().get();
            runUntil(() -> (activity.uiReady && !activity.loadingPending) || ShadowAlertDialog.getLatestAlertDialog() != null);
            printScreen(activity);
        } finally {
            server.stop();
        }
    }

    /** Binds OpenVPNService's binder as Android would, then creates, starts and resumes MainActivity. */
    public static ActivityController<MainActivity> launch() {
        // a device's clock shows the date; Robolectric's starts in 1970
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        OpenVPNService service = Robolectric.setupService(OpenVPNService.class);
        Intent intent = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        // On a device the system calls onBind when bound; here onBind is called once up front and
        // its binder is handed to every bindService with an equal Intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, OpenVPNService.class), service.onBind(intent));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, with its clock, until done or 30 s have passed; returns done. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            // Unlike on a device, the main looper only runs here: each pass moves Robolectric's
            // clock 100 ms and runs what falls due, so delays pass in steps rather than wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    static void printScreen(MainActivity activity) {
        if (activity.findViewById(R.id.loadingScreen).isShown()) {
            System.out.println("(loading screen)");
        }
        printTexts(activity.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
