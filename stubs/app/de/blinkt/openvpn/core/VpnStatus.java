package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the VPN client library's status hub: keeps the last state and tells it to every
 * listener.
 */
public class VpnStatus {
    private static final List<aa> listeners = new CopyOnWriteArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static int lastResId;
    private static w lastLevel = w.LEVEL_NOTCONNECTED;

    /** Adds a listener and tells it the last state. */
    public static synchronized void a(aa listener) {
        listeners.add(listener);
        listener.a(lastState, lastMessage, lastResId, lastLevel);
    }

    public static void b(aa listener) {
        listeners.remove(listener);
    }

    /** Records the state and tells every listener. */
    public static void a(String state, String message, int resId, w level) {
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMessage = message;
            lastResId = resId;
            lastLevel = level;
        }
        for (aa listener : listeners) {
            listener.a(state, message, resId, level);
        }
    }

    /** Logs an error given as a string resource. */
    public static void a(int resId) {
        Log.e("VpnStatus", "error " + resId);
    }
}
