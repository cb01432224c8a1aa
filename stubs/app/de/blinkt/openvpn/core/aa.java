package de.blinkt.openvpn.core;

/**
 * Stand-in for the VPN client library's status listener: told each state of the tunnel.
 */
public interface aa {
    void a(String state, String message, int resId, w level);
}
