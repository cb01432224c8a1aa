package de.blinkt.openvpn.core;

import android.content.Context;

import com.valviza.free.vpn.unblock.website.ConnectionProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the VPN client library's profile store: the profiles of one app, kept in memory.
 */
public class r {
    private static r instance;
    private final Context context;
    private final List<ConnectionProfile> profiles = new CopyOnWriteArrayList<>();
    ConnectionProfile connected;

    private r(Context context) {
        this.context = context;
    }

    public static synchronized r a(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new r(context.getApplicationContext());
        }
        return instance;
    }

    /** The profile of that name, or null. */
    public ConnectionProfile a(String name) {
        for (ConnectionProfile profile : profiles) {
            if (name.equals(profile.name)) {
                return profile;
            }
        }
        return null;
    }

    public void a(ConnectionProfile profile) {
        profiles.add(profile);
    }

    /** The profile with that UUID, or null. */
    public static ConnectionProfile a(Context context, String uuid) {
        for (ConnectionProfile profile : a(context).profiles) {
            if (profile.uuid.toString().equals(uuid)) {
                return profile;
            }
        }
        return null;
    }

    /** Forgets the connected profile. */
    public static void b(Context context) {
        a(context).connected = null;
    }
}
