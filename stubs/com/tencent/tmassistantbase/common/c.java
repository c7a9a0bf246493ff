package com.tencent.tmassistantbase.common;

import android.content.Context;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. Told by PackageInstallReceiver when a package is installed.
 */
public interface c {
    void a(Context context, String packageName);
}
