package com.leo.tokyo.wallpaper.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so every message of the app goes through one place.
 */
public class LogDebug {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
