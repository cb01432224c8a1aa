package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics library: nothing is sent.
 */
public class FlurryAgent {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enableLogging) {
        logEnabled = enableLogging;
    }

    /**
     * apiKey is ignored and no session is reported, unlike Flurry, which starts sending analytics.
     */
    public static void init(Context context, String apiKey) {
        if (logEnabled) {
            Log.i("Analytics", "session started");
        }
    }
}
