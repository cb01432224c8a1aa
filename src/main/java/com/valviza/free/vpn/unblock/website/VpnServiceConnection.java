/*
 * Stores the bound OpenVPNService on the activity when the binding comes up and clears it when the
 * service drops, so activity.vpnService is null whenever no binding is live.
 */
package com.valviza.free.vpn.unblock.website;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Keeps the bound OpenVPNService in activity.vpnService while it is bound.
 */
class VpnServiceConnection implements ServiceConnection {
    final MainActivity activity;

    VpnServiceConnection(final MainActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only for the library's in-process LocalBinder; a binder of any other type
        // throws ClassCastException.
        activity.vpnService = ((OpenVPNService.LocalBinder) service).getService();
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.vpnService = null;
    }
}
