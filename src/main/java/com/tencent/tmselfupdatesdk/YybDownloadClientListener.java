/*
 * Adapts the download client's callbacks for the store apk to SelfUpdateManager. State changes
 * pass through unchanged, while each progress tick is turned into a fresh query of the task's
 * state.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.common.download.ITMAssistantDownloadClientListener;
import com.tencent.tmassistantbase.common.download.TMAssistantDownloadClient;

/**
 * Passes the state and progress of the store apk download to the manager.
 */
class YybDownloadClientListener implements ITMAssistantDownloadClientListener {
	private final SelfUpdateManager manager;

	YybDownloadClientListener(SelfUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDownloadSDKTaskStateChanged(TMAssistantDownloadClient client, String url, int state, int errorCode, String errorMessage) {
		manager.notifyYybStateChanged(url, state, errorCode, errorMessage);
	}

	@Override
	public void onDownloadSDKTaskProgressChanged(TMAssistantDownloadClient client, String url, long receiveLen, long totalLen) {
		// The two lengths passed in are ignored. The manager gets the client's own task info for
		// the URL, as read at this moment.
		manager.notifyDownloadTaskInfo(client.getDownloadTaskState(url));
	}
}
