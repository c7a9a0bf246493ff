package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.download.TMAssistantDownloadClient;

/**
 * Records whether pre-download is enabled and, when it is, downloads the store apk unless it is
 * already there.
 */
class PreDownloadYybTask implements Runnable {
	private final SelfUpdateManager manager;
	private final boolean enabled;

	PreDownloadYybTask(SelfUpdateManager manager, boolean enabled) {
		this.manager = manager;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		manager.enabled = enabled;
		TMAssistantDownloadClient client = enabled ? manager.getYybDownloadClient() : null;
		if (client == null) {
			return;
		}
		TMAssistantDownloadTaskInfo taskInfo = client.getDownloadTaskState(manager.downloadUrl);
		if (taskInfo == null || taskInfo.mState != StartYybDownloadTask.STATE_SUCCEED) {
			StartYybDownloadTask.start(client, manager.downloadUrl);
		}
	}
}
