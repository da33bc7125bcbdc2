package com.talroto.sdk.video.utils;

/**
 * Logging for the ad SDK under one fixed tag.
 */
public class Log {
    private static final String TAG = "wk-ad-sdk";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
