package com.tencent.tmselfupdatesdk;

/**
 * Hands a downloaded store apk to the installer.
 */
class InstallYybTask implements Runnable {
	private final SelfUpdateManager manager;

	InstallYybTask(SelfUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.checkExistingYybApk();
	}
}
