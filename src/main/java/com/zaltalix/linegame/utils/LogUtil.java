/*
 * Static wrappers that pass the tag, message and throwable straight to android.util.Log. Under
 * Robolectric these calls land in ShadowLog, where the tests read messages back by tag.
 */
package com.zaltalix.linegame.utils;

import android.util.Log;

/**
 * The app's logging, onto android.util.Log.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        Log.i(tag, message, throwable);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
