package com.tencent.tmselfupdatesdk;

import android.content.Context;

import com.tencent.tmassistantbase.util.TMLog;

/**
 * When the store app gets installed after startSelfUpdate handed its apk to the installer, the
 * update is started again, now through the store.
 */
class PackageInstallCallback implements com.tencent.tmassistantbase.common.c {
	private final SelfUpdateManager manager;

	PackageInstallCallback(SelfUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void a(Context context, String packageName) {
		if (!"com.tencent.android.qqdownloader".equals(packageName) || !manager.fromStartUpdate) {
			return;
		}
		manager.fromStartUpdate = false;
		try {
			manager.startSelfUpdate();
		} catch (Exception e) {
			TMLog.e("TMSelfUpdate_SaveUpdateManager", "exception:", e);
		}
	}
}
