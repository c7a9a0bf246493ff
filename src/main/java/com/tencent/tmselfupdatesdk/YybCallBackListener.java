/*
 * Relays each state change of the store's update task to SelfUpdateManager.onAppStateChanged,
 * which hands it on to the registered ITMSelfUpdateListener instances. The parameter struct is not
 * used.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmassistantsdk.ITMAssistantCallBackListener;
import com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct;

/**
 * Passes the state of the store's update task to the manager.
 */
class YybCallBackListener implements ITMAssistantCallBackListener {
	private final SelfUpdateManager manager;

	YybCallBackListener(SelfUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void OnDownloadTaskStateChanged(TMAssistantCallYYBParamStruct param, int state, int errorCode, String errorMessage) {
		// An exception from the manager is logged under the manager's tag instead of being thrown
		// back into the calling SDK.
		try {
			manager.onAppStateChanged(state, errorCode, errorMessage);
		} catch (Exception e) {
			TMLog.e("TMSelfUpdate_SaveUpdateManager", "exception:", e);
		}
	}
}
