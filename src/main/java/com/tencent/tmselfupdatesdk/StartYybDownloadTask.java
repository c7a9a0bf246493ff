package com.tencent.tmselfupdatesdk;

import android.os.Bundle;

import com.tencent.tmassistantbase.common.download.TMAssistantDownloadClient;

/**
 * Downloads the store apk from the manager's download URL.
 */
class StartYybDownloadTask implements Runnable {
	/** Download state of a finished task. */
	static final int STATE_SUCCEED = 4;

	private final SelfUpdateManager manager;

	StartYybDownloadTask(SelfUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		TMAssistantDownloadClient client = manager.getYybDownloadClient();
		if (client != null) {
			start(client, manager.downloadUrl);
		}
	}

	static void start(TMAssistantDownloadClient client, String url) {
		client.startDownloadTask(url, "application/vnd.android.package-archive", null, new Bundle());
	}
}
