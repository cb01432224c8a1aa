package de.blinkt.openvpn.core;

import android.content.Context;

import com.valviza.free.vpn.unblock.website.ConnectionProfile;

/**
 * Stand-in for the VPN client library's launcher. There is no tunnel here: it reports connecting,
 * then connected, naming the profile's server, port and protocol.
 */
public class VPNLaunchHelper {
    public static void startOpenVpn(ConnectionProfile profile, Context context) {
        String target = profile.serverName + " " + profile.port + " " + (profile.useTcp ? "tcp" : "udp");
        VpnStatus.updateStateString("CONNECTING", target, 0, ConnectionStatus.LEVEL_CONNECTING);
        ProfileManager.getInstance(context).connected = profile;
        // Listeners hear both states before this returns; in the library they arrive later from
        // the service.
        VpnStatus.updateStateString("CONNECTED", target, 0, ConnectionStatus.LEVEL_CONNECTED);
    }
}
