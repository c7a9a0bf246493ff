package com.tencent.tmassistantsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.tmassistantbase.util.k;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. The store app (package com.tencent.android.qqdownloader)
 * is asked through intents; without it a store task fails with state 102.
 */
public class TMAssistantCallYYB_V1 {
    private static final String STORE_PACKAGE = "com.tencent.android.qqdownloader";
    private static final int STATE_FAILED = 102;
    private static final TMAssistantCallYYB_V1 instance = new TMAssistantCallYYB_V1();
    private final CopyOnWriteArrayList<ITMAssistantCallBackListener> listeners = new CopyOnWriteArrayList<>();

    public static TMAssistantCallYYB_V1 getInstance() {
        return instance;
    }

    public int initTMAssistantCallYYBApi(Context context) {
        k.a().a(context);
        return 0;
    }

    public void registerListener(ITMAssistantCallBackListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(ITMAssistantCallBackListener listener) {
        listeners.remove(listener);
    }

    public void destroyQQDownloaderOpenSDK() {
        listeners.clear();
    }

    /** 0 when the store app is installed, 1 when it is not. */
    public int checkQQDownloaderInstalled() {
        try {
            k.a().b().getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /** Opens the store's page of the app. */
    public void startToAppDetail(Context context, TMAssistantCallYYBParamStruct param, boolean autoDownload, boolean autoInstall) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tmast://appdetails?pname=" + Uri.encode(param.taskPackageName)
                + "&via=" + Uri.encode(param.via) + "&channelid=" + Uri.encode(param.channelId)
                + "&oplist=" + (autoDownload ? "1" : "") + (autoInstall ? ";2" : "")));
        intent.setPackage(STORE_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks the store to update the app; without the store the task fails. */
    public void addDownloadTaskFromAppDetail(TMAssistantCallYYBParamStruct param, boolean autoDownload, boolean autoInstall) {
        if (checkQQDownloaderInstalled() == 0) {
            startToAppDetail(k.a().b(), param, autoDownload, autoInstall);
            return;
        }
        for (ITMAssistantCallBackListener listener : listeners) {
            listener.OnDownloadTaskStateChanged(param, STATE_FAILED, 1, "store app not installed");
        }
    }
}
