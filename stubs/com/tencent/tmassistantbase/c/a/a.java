package com.tencent.tmassistantbase.c.a;

import com.tencent.tmassistantbase.util.TMLog;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. Its stat channel: events are logged under the tag "TMStat", nothing is sent.
 */
public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public void a(String event, String[] values) {
        TMLog.i("TMStat", event + " " + String.join(",", values));
    }
}
