package net.dramevel.utils;

import android.util.Log;

import net.dramevel.BuildConfig;

/**
 * Debug log of the app, written only when BuildConfig.LOG_DEBUG is on.
 */
public class Logger {
    private static final String TAG = "dramevel";

    public static void d(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
