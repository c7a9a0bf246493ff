package com.tencent.tmassistantbase.util;

import android.os.HandlerThread;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. The SDK's background handler thread, started on first use.
 */
public class l extends HandlerThread {
    private static l instance;

    private l() {
        super("tmassistant");
    }

    public static synchronized l a() {
        if (instance == null) {
            instance = new l();
            instance.start();
        }
        return instance;
    }
}
