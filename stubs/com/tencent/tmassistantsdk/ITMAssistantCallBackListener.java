package com.tencent.tmassistantsdk;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. Hears the state of a store task (100 success, 102 failure).
 */
public interface ITMAssistantCallBackListener {
    void OnDownloadTaskStateChanged(TMAssistantCallYYBParamStruct param, int state, int errorCode, String errorMessage);
}
