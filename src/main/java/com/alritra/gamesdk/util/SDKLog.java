package com.alritra.gamesdk.util;

import android.util.Log;

import com.alritra.alonesdk.AloneSdk;

/**
 * SDK log lines under the tag "SDKLog". Info lines only while AloneSdk.isLogEnable(); errors
 * always.
 */
public class SDKLog {
    private static final String TAG = "SDKLog";

    public static void i(String msg) {
        if (AloneSdk.isLogEnable()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (AloneSdk.isLogEnable()) {
            Log.i(TAG, tag + " " + msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
