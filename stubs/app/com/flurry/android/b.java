package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics library: nothing is sent.
 */
public class b {
    private static boolean logEnabled;

    public static void a(boolean enableLogging) {
        logEnabled = enableLogging;
    }

    public static void a(Context context, String apiKey) {
        if (logEnabled) {
            Log.i("Analytics", "session started");
        }
    }
}
