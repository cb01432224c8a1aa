package de.blinkt.openvpn.core;

import android.content.Context;

import com.valviza.free.vpn.unblock.website.ConnectionProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the VPN client library's profile store: the profiles of one app, kept in memory.
 */
public class ProfileManager {
    private static ProfileManager instance;
    private final Context context;
    private final List<ConnectionProfile> profiles = new CopyOnWriteArrayList<>();
    ConnectionProfile connected;

    private ProfileManager(Context context) {
        this.context = context;
    }

    public static synchronized ProfileManager getInstance(Context context) {
        // A new application context, as in each Robolectric test, gets a fresh empty store; the
        // library's singleton loads saved profiles instead.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ProfileManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The profile of that name, or null. */
    public ConnectionProfile getProfileByName(String name) {
        for (ConnectionProfile profile : profiles) {
            if (name.equals(profile.name)) {
                return profile;
            }
        }
        return null;
    }

    public void addProfile(ConnectionProfile profile) {
        profiles.add(profile);
    }

    /** The profile with that UUID, or null. */
    public static ConnectionProfile get(Context context, String uuid) {
        for (ConnectionProfile profile : getInstance(context).profiles) {
            if (profile.uuid.toString().equals(uuid)) {
                return profile;
            }
        }
        return null;
    }

    /** Forgets the connected profile. The name is spelt as in the library. */
    public static void setConntectedVpnProfileDisconnected(Context context) {
        getInstance(context).connected = null;
    }
}
