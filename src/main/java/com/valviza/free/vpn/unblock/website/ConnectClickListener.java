/*
 * Forwards every tap on the connect button to activity.toggleVpn(true); it keeps no state of its
 * own, so whether a tap connects or disconnects is decided there.
 */
package com.valviza.free.vpn.unblock.website;

import android.view.View;

/**
 * The connect button: connects when not connected, disconnects when connected.
 */
class ConnectClickListener implements View.OnClickListener {
    final MainActivity activity;

    ConnectClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.toggleVpn(true);
    }
}
