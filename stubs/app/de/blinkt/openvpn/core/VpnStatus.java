package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the VPN client library's status hub: keeps the last state and tells it to every
 * listener.
 */
public class VpnStatus {
    /** Told each state of the tunnel. */
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static int lastResId;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    /** Adds a listener and tells it the last state. */
    public static synchronized void addStateListener(StateListener listener) {
        listeners.add(listener);
        listener.updateState(lastState, lastMessage, lastResId, lastLevel);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    /** Records the state and tells every listener. */
    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMessage = message;
            lastResId = resId;
            lastLevel = level;
        }
        for (StateListener listener : listeners) {
            listener.updateState(state, message, resId, level);
        }
    }

    /** Logs an error given as a string resource. */
    public static void logError(int resId) {
        // Only logcat gets it; the library also keeps the entry in its log for log listeners.
        Log.e("VpnStatus", "error " + resId);
    }
}
