package com.tencent.tmassistantbase.util;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. The SDK's short log call.
 */
public class x {
    public static void a(String tag, String msg) {
        TMLog.i(tag, msg);
    }
}
