package com.tencent.tmassistantbase.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. Tells its listeners of each package added to the device.
 */
public class PackageInstallReceiver extends BroadcastReceiver {
    private static final PackageInstallReceiver instance = new PackageInstallReceiver();
    private final CopyOnWriteArrayList<c> listeners = new CopyOnWriteArrayList<>();

    public static PackageInstallReceiver a() {
        return instance;
    }

    public void a(c listener) {
        listeners.addIfAbsent(listener);
    }

    /** Registers this receiver for package installs with the context's application. */
    public void a(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        for (c listener : listeners) {
            listener.a(context, packageName);
        }
    }
}
