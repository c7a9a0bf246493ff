package com.tencent.tmassistantbase.common.download;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. Hears the tasks of a TMAssistantDownloadClient (states: 2 downloading, 4 succeeded,
 * 5 failed).
 */
public interface ITMAssistantDownloadClientListener {
    void onDownloadSDKTaskStateChanged(TMAssistantDownloadClient client, String url, int state, int errorCode, String errorMessage);

    void onDownloadSDKTaskProgressChanged(TMAssistantDownloadClient client, String url, long receiveLen, long totalLen);
}
