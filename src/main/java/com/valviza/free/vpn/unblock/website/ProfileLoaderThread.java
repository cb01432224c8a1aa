/*
 * Starts OpenVPN with the activity's current profile on a separate thread, passing the application
 * context rather than the activity.
 */
package com.valviza.free.vpn.unblock.website;

import de.blinkt.openvpn.core.VPNLaunchHelper;

class ProfileLoaderThread extends Thread {
    final MainActivity activity;

    ProfileLoaderThread(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VPNLaunchHelper.startOpenVpn(activity.currentProfile, activity.getApplicationContext());
    }
}
