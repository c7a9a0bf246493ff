package com.tencent.tmassistantbase.util;

import android.util.Log;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. Logs to logcat.
 */
public class TMLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
