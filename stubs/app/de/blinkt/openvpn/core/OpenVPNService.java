package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the VPN client library's service. Bound with START_SERVICE it hands out itself;
 * its management stops the (absent) tunnel.
 */
public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    private final Management management = new Management();

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    public class Management {
        /** Stops the tunnel. */
        public boolean stopVPN() {
            // No process is ended: listeners only hear NOPROCESS at LEVEL_NOTCONNECTED and true is
            // always returned, unlike the library, which ends the running OpenVPN process.
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (START_SERVICE.equals(intent.getAction())) {
            return new LocalBinder();
        }
        return super.onBind(intent);
    }

    public Management getManagement() {
        return management;
    }
}
