package com.tencent.tmassistantbase.util;

import android.content.Context;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. Holds the application context that the SDK was set up with.
 */
public class k {
    private static final k instance = new k();
    private Context context;

    public static k a() {
        return instance;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context b() {
        return context;
    }
}
