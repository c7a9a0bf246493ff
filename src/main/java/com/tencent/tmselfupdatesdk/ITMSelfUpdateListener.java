package com.tencent.tmselfupdatesdk;

/**
 * Hears the state of the update task that the store runs (100 success, 102 failure, 4 downloaded,
 * 5 and 6 download failed or removed).
 */
public interface ITMSelfUpdateListener {
	void onDownloadAppStateChanged(int state, int errorCode, String errorMessage);
}
