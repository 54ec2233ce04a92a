/*
 * Writes the plug-in's debug and warning messages to Android's log under one fixed tag; isEnabled
 * reports whether Android would keep DEBUG messages for that tag.
 */
package com.tencent.map.flutter_tencent_map.utils;

import android.util.Log;

/**
 * The plug-in's log, on while the "TencentMap-Flutter" tag is loggable at DEBUG.
 */
public final class PluginLog {
    private static final String TAG = "TencentMap-Flutter";

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
