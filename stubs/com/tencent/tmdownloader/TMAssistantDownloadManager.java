package com.tencent.tmdownloader;

import android.content.Context;

import com.tencent.tmassistantbase.common.download.TMAssistantDownloadClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. Hands out one download client per client name.
 */
public class TMAssistantDownloadManager {
    private static TMAssistantDownloadManager instance;
    private final Context context;
    private final Map<String, TMAssistantDownloadClient> clients = new HashMap<>();

    private TMAssistantDownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TMAssistantDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new TMAssistantDownloadManager(context);
        }
        return instance;
    }

    public synchronized TMAssistantDownloadClient getDownloadSDKClient(String clientName) {
        TMAssistantDownloadClient client = clients.get(clientName);
        if (client == null) {
            client = new TMAssistantDownloadClient(context);
            clients.put(clientName, client);
        }
        return client;
    }
}
