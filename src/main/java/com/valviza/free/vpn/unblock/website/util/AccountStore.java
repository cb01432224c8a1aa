/*
 * Keeps account values as strings in the private "account" preferences file and sends GET requests
 * to the account server, whose base URL comes from a string resource. It also offers a static IPv4
 * check for the server address. request blocks on the network, so it must not run on the UI
 * thread.
 */
package com.valviza.free.vpn.unblock.website.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valviza.free.vpn.unblock.website.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The account's stored values, and the requests to the account server.
 */
public class AccountStore {
    /** Seconds a request may take. */
    public int timeout = 30;
    private final SharedPreferences prefs;
    private final String serverUrl;

    public AccountStore(Context context) {
        this.prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        this.serverUrl = context.getString(R.string.account_server_url);
    }

    /** The stored value, or "" when there is none. */
    public String getValue(String key) {
        return this.prefs.getString(key, "");
    }

    public void setValue(String key, String value) {
        // commit writes synchronously, so a read right after this call sees the new value.
        this.prefs.edit().putString(key, value).commit();
    }

    /**
     * Sends params[0] as the action and the rest as its arguments, and returns the answer's body.
     * A failure throws.
     */
    public String request(String[] params) throws IOException {
        // The action is appended directly after serverUrl, so the base must supply any trailing
        // slash; {"login","a b"} becomes serverUrl + "login/a+b", because URLEncoder turns spaces
        // into + and slashes into %2F.
        StringBuilder url = new StringBuilder(this.serverUrl).append(URLEncoder.encode(params[0], "UTF-8"));
        for (int i = 1; i < params.length; i++) {
            url.append('/').append(URLEncoder.encode(params[i], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        // timeout is in seconds while both limits take milliseconds, so the default 30 gives 30000
        // each; a changed timeout takes effect on the next request.
        connection.setConnectTimeout(this.timeout * 1000);
        connection.setReadTimeout(this.timeout * 1000);
        // getInputStream throws an IOException for an error status such as 404, so only a
        // successful answer returns a body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Accepts a dotted IPv4 address, each part 0 to 255. */
    public static boolean isValidServerIp(String ip) {
        // Each octet alternative rejects values above 255 and leading zeros: 256 fails because 25
        // must be followed by a dot, and 01 fails because [1-9]? cannot take the 0.
        return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }
}
