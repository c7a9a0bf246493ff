package com.tencent.tmassistantbase.aidl;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. State of one download task.
 */
public class TMAssistantDownloadTaskInfo {
    public final String mUrl;
    public final String mSavePath;
    public volatile int mState;
    public volatile long mReceiveDataLen;
    public volatile long mTotalDataLen;

    public TMAssistantDownloadTaskInfo(String url, String savePath, int state, long receiveDataLen, long totalDataLen) {
        mUrl = url;
        mSavePath = savePath;
        mState = state;
        mReceiveDataLen = receiveDataLen;
        mTotalDataLen = totalDataLen;
    }
}
