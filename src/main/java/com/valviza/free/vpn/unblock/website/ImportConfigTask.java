/*
 * Parses a bundled OpenVPN config in the background into a ConnectionProfile named "vpn", then on
 * the UI thread either adds it to ProfileManager or shows a read-failure dialog. Only remote and
 * proto lines are used, and every other line is ignored.
 */
package com.valviza.free.vpn.unblock.website;

import android.net.Uri;
import android.os.AsyncTask;

import de.blinkt.openvpn.core.ProfileManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads a bundled config (file:///android_asset/...) off the UI thread and adds it to the profile
 * store as the profile "vpn". Its remote and proto lines give the server, port and protocol.
 */
class ImportConfigTask extends AsyncTask<Uri, Void, ConnectionProfile> {
    final MainActivity activity;

    ImportConfigTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ConnectionProfile doInBackground(Uri... uris) {
        ConnectionProfile profile = new ConnectionProfile("vpn");
        String asset = uris[0].getPath().replaceFirst("^/android_asset/", "");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(asset)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming and then splitting on runs of whitespace turns "remote host 443" into
                // three parts; a blank line gives one empty part, which matches neither keyword.
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("remote") && parts.length > 1) {
                    profile.serverName = parts[1];
                    // A remote line without a port leaves port null, which checkProfile reports as
                    // no_port_found; a later remote line overwrites an earlier one.
                    if (parts.length > 2) {
                        profile.port = parts[2];
                    }
                } else if (parts[0].equals("proto") && parts.length > 1) {
                    // Any value starting with tcp, such as tcp-client, selects TCP; anything else,
                    // such as udp, selects UDP.
                    profile.useTcp = parts[1].startsWith("tcp");
                    profile.useUdp = !profile.useTcp;
                }
            }
        } catch (Exception e) {
            // A missing asset or a read error yields null, which onPostExecute turns into the
            // config_read_failed dialog.
            return null;
        }
        return profile;
    }

    @Override
    protected void onPostExecute(ConnectionProfile profile) {
        if (profile == null) {
            activity.showConfigError(R.string.config_read_failed);
        } else {
            ProfileManager.getInstance(activity).addProfile(profile);
        }
    }
}
