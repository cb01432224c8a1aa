/*
 * Polls every 500 ms, each time on a new thread, until the PROXYPORT preference is set, then calls
 * checkAndStartVpn.
 */
package com.valviza.free.vpn.unblock.website;

public class ProxyPortWaiter implements Runnable {
    final MainActivity activity;

    public ProxyPortWaiter(final MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // poll until the proxy port has been stored, then continue
        try { Thread.sleep(500); } catch (Exception e) {}
        // -1 is the default returned while the key is absent.
        if(activity.appPrefs.getInt("PROXYPORT", -1) == -1) {
            new Thread(new ProxyPortWaiter(activity)).start();
        } else {
            activity.checkAndStartVpn();
        }
    }
}
