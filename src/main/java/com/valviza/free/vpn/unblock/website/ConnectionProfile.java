/*
 * Holds one VPN profile as plain public fields that callers fill in, and checks that it names a
 * server and a port before a connection is tried.
 */
package com.valviza.free.vpn.unblock.website;

import android.content.Context;

import java.util.UUID;

/**
 * A VPN profile as the profile store keeps it: the server to reach and the login sent to it.
 */
public class ConnectionProfile {
    public final UUID uuid = UUID.randomUUID();
    public String name;
    public String username;
    public String password;
    public String serverName;
    public String port;
    /**
     * UDP is the default; ImportConfigTask sets both flags together, which keeps them opposite.
     */
    public boolean useTcp = false;
    public boolean useUdp = true;

    public ConnectionProfile(String name) {
        this.name = name;
    }

    /**
     * Returns R.string.no_error_found for a profile that can connect, else the id of the string
     * that says what is missing.
     */
    public int checkProfile(Context context) {
        // The server is checked before the port, so a profile lacking both reports
        // no_server_found; context is never read, so null is accepted.
        if (this.serverName == null || this.serverName.isEmpty()) {
            return R.string.no_server_found;
        }
        if (this.port == null || this.port.isEmpty()) {
            return R.string.no_port_found;
        }
        return R.string.no_error_found;
    }
}
