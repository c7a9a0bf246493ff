package com.tencent.tmselfupdatesdk;

/**
 * Hears the download of the store apk itself.
 */
public interface YYBDownloadListener {
	void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMessage);

	void onCheckDownloadYYBState(String url, int state, long receiveLen, long totalLen);
}
