/*
 * Writes to logcat, mostly under one fixed tag. Debug and info output depend on a static switch
 * that starts off, while error output is written regardless of it.
 */
package com.elbeto.sdk.util;

import android.util.Log;

/**
 * 日志工具，调试开关打开时才输出调试日志。
 */
public class Logger {
    private static final String TAG = "JzSdkUnion";
    /**
     * Starts false, so nothing but errors is logged until setDebug(true); the switch is shared by
     * every caller in the process.
     */
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    /**
     * d is an alias of debug with the same switch.
     */
    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        // Not gated by the debug switch.
        Log.e(TAG, msg);
    }

    public static void logError(String msg) {
        error(msg);
    }
}
