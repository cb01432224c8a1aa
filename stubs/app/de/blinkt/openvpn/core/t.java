package de.blinkt.openvpn.core;

import android.content.Context;

import com.valviza.free.vpn.unblock.website.ConnectionProfile;

/**
 * Stand-in for the VPN client library's launcher. There is no tunnel here: it reports connecting,
 * then connected, naming the profile's server, port and protocol.
 */
public class t {
    public static void a(ConnectionProfile profile, Context context) {
        String target = profile.serverName + " " + profile.port + " " + (profile.useTcp ? "tcp" : "udp");
        VpnStatus.a("CONNECTING", target, 0, w.LEVEL_CONNECTING);
        r.a(context).connected = profile;
        VpnStatus.a("CONNECTED", target, 0, w.LEVEL_CONNECTED);
    }
}
