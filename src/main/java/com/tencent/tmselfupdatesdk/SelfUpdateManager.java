/*
 * Coordinates the app's self-update through the YYB calling SDK as one shared instance. init must
 * run first: it stores the context, via and channel, builds downloadUrl from its last argument,
 * and registers the install and SDK callback listeners. startSelfUpdate asks whether the store app
 * is installed (0 means yes) and either calls startToAppDetail or queues a download with
 * addDownloadTaskFromAppDetail and starts a pre-download. The pre-download, download, install and
 * state-check requests are posted as Runnable tasks holding this instance. Results reach listeners
 * through weak references and are reported as statistics by reportUpdateState.
 */
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.PackageInstallReceiver;
import com.tencent.tmassistantbase.common.download.ITMAssistantDownloadClientListener;
import com.tencent.tmassistantbase.common.download.TMAssistantDownloadClient;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmassistantbase.util.a;
import com.tencent.tmassistantbase.util.x;
import com.tencent.tmassistantsdk.ITMAssistantCallBackListener;
import com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct;
import com.tencent.tmassistantsdk.TMAssistantCallYYB_V1;
import com.tencent.tmdownloader.TMAssistantDownloadManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelfUpdateManager {
	/**
	 * Created lazily by getInstance and never reset in this class, including by destroy.
	 */
	private static SelfUpdateManager instance;
	private Context context;
	/**
	 * Set only through setCutEocdMd5 and copied into each non-null param struct that jumpToYyb
	 * receives; init's argument of the same name goes to sourceTag instead.
	 */
	protected String cutEocdMd5 = "";
	protected String sourceTag = "";
	private TMAssistantDownloadClient downloadClient;
	private String channelId ="";
	/**
	 * Built by init as the fixed download address followed by sourceTag; it is the key used to
	 * look up the download task state.
	 */
	String downloadUrl = "";
	protected String via = "";
	boolean enabled = true;
	/**
	 * Set to true by checkExistingYybApk when a saved path exists for downloadUrl; this class
	 * never sets it back to false.
	 */
	boolean fromStartUpdate = false;
	/**
	 * Each of the three listener objects is given this instance when constructed.
	 */
	private com.tencent.tmassistantbase.common.c packageInstallListener = new PackageInstallCallback(this);
	private ITMAssistantCallBackListener callBackListener = new YybCallBackListener(this);
	private ITMAssistantDownloadClientListener downloadClientListener = new YybDownloadClientListener(this);
	/**
	 * Each WeakReference added to listeners is registered with this queue, so a collected
	 * listener's reference is queued for addListener to purge.
	 */
	private ReferenceQueue referenceQueue = new ReferenceQueue();
	/**
	 * Holds WeakReferences to listeners of any type, so registering does not keep a listener
	 * alive. Collected entries are purged only in addListener. Copy-on-write, as the handler thread
	 * iterates it while callers add and clear.
	 */
	CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
	/**
	 * Bound to a looper obtained once when the singleton is created; posted tasks run on it in the
	 * order posted.
	 */
	private Handler handler = new Handler(com.tencent.tmassistantbase.util.l.a().getLooper());

	private SelfUpdateManager() {
	}

	/**
	 * Reports the start, copies via into the param and passes it to jumpToYyb with the caller's
	 * flag; the return is always 0, so failure shows up only as an exception.
	 */
	private int startYybUpdate(TMAssistantCallYYBParamStruct param, int checkYybInstalledFlag) throws Exception {
		StatReporter.report(3, 202,0);

		param.via = this.via;

		TMLog.i("TMSelfUpdate_SaveUpdateManager", "param: (param.SNGAppId = " + param.SNGAppId
				+ "; param.taskPackageName = " + param.taskPackageName
				+ "; param.channelId = " + param.channelId
				+ "; param.via = " + param.via + ")");
		jumpToYyb(this.context, param, checkYybInstalledFlag);
		int returnValue = 0;
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "returnValue: " + returnValue);
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "exit");
		return returnValue;
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized SelfUpdateManager getInstance() {
		if (instance == null) {
			instance = new SelfUpdateManager();
		}
		return instance;
	}

	/**
	 * Maps an app state to a statistics type and id, then reports it. State 100 yields type 4, id
	 * 301, with errorCode forced to 0; state 5 or 6 yields type 6 with id 402 when the store app
	 * is installed and 403 otherwise; a state not listed leaves opType at -1, and nothing is
	 * reported.
	 */
	private void reportUpdateState(int state, int errorCode)  throws Exception{
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "<reportUpdateState>,state = " + state
				+ ",errorCode = " + errorCode);
		int opType = -1;
		int opId =-1;

		switch (state)
		{
			case 100:
				opType = 4;
				opId = 301;
				errorCode = 0;
				break;
			case 102:
				opType = 6;
				opId = 401;
				break;
			case 5:
			case 6:
				opType = 6;
				opId = isYybInstalled() ? 402 : 403;
				break;
			case 4:
				opType = 4;
				opId = isYybInstalled() ? 302 : 303;
				break;
		}

		if (-1 == opType)
		{
			TMLog.i("TMSelfUpdate_SaveUpdateManager", "<reportUpdateState>,state = " + state
					+ " is not report state,return");
			return;
		}

		StatReporter.report(opType, opId, errorCode);
	}

	/**
	 * Sends the task's state and byte counts, paired with downloadUrl, to each live
	 * YYBDownloadListener; a null taskInfo is sent as -1 for all three values, and cleared
	 * references are only logged.
	 */
	void notifyDownloadTaskInfo(TMAssistantDownloadTaskInfo taskInfo) {
		Iterator iter = this.listeners.iterator();

		while (iter.hasNext()) {
			WeakReference element = (WeakReference) iter.next();
			Object listener = element.get();
			if (listener == null) {
				TMLog.i("TMSelfUpdate_SaveUpdateManager", "listener == null");
			} else {
				int sdkState = -1;
				long receiveLen = -1L;
				long totalLen = -1L;
				if (taskInfo != null) {
					sdkState = taskInfo.mState;
					receiveLen = taskInfo.mReceiveDataLen;
					totalLen = taskInfo.mTotalDataLen;
				}

				if (listener instanceof YYBDownloadListener) {
					((YYBDownloadListener) listener).onCheckDownloadYYBState(this.downloadUrl, sdkState, receiveLen, totalLen);
				}
			}
		}
	}

	/**
	 * Forwards a store-app state change to each live YYBDownloadListener; listeners of other types
	 * are skipped.
	 */
	void notifyYybStateChanged(String url, int state, int errorCode, String errorMessage) {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "enter");
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "state: " + state + "; errorCode: " + errorCode + "; errorMsg: " + errorMessage);
		Iterator iter = this.listeners.iterator();

		while (iter.hasNext()) {
			WeakReference element = (WeakReference) iter.next();
			Object listener = element.get();
			if (listener == null) {
				TMLog.i("TMSelfUpdate_SaveUpdateManager", "listener == null");
			} else {
				if (listener instanceof YYBDownloadListener) {
					((YYBDownloadListener) listener).onDownloadYYBStateChanged(url, state, errorCode, errorMessage);
				}
			}
		}

		TMLog.i("TMSelfUpdate_SaveUpdateManager", "exit");
	}

	/**
	 * Needs init to have set context, because the package name comes from it; via is filled in
	 * later only by startYybUpdate.
	 */
	private TMAssistantCallYYBParamStruct buildParamStruct()
	{
		TMAssistantCallYYBParamStruct param = new TMAssistantCallYYBParamStruct();
		param.SNGAppId = "1234";
		param.taskPackageName = this.context.getPackageName();
		param.channelId = this.channelId;
		return param;
	}
	
	/**
	 * A lookup exception is printed and treated like having no task. With a non-empty saved path,
	 * the value a.b returns for that path is compared with the store app's package name, and only
	 * on a match is event 109 reported and a.a called; fromStartUpdate is set whether or not it
	 * matched.
	 */
	final void checkExistingYybApk()
	{
		TMAssistantDownloadTaskInfo taskInfo = null;
		try
		{
			taskInfo = getYybDownloadClient().getDownloadTaskState(this.downloadUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(taskInfo != null)
		{
			String savePath = taskInfo.mSavePath;
			TMLog.i("TMSelfUpdate_SaveUpdateManager", "yyb apk has yet exists：url:" + this.downloadUrl + ";  yybpath:" + savePath);

			if(!TextUtils.isEmpty(savePath))
			{
				// 检查应用宝安装包
				String packageName = a.b(this.context, savePath);
				if("com.tencent.android.qqdownloader".equals(packageName))
				{
					// 预下载安装包完好;
					StatReporter.reportEvent(9, new String[]{String.valueOf(109), "com.tencent.android.qqdownloader"});
					a.a(this.context, savePath);
				}
				
				fromStartUpdate = true;
				TMLog.i("TMSelfUpdate_SaveUpdateManager", "isFromStartUpdate;startUpdate():" + fromStartUpdate);
			}
		}
	}

	/**
	 * 0 from checkQQDownloaderInstalled counts as installed, the same reading checkYybInstalled
	 * logs.
	 */
	private boolean isYybInstalled() throws Exception {
		return TMAssistantCallYYB_V1.getInstance().checkQQDownloaderInstalled() == 0;
	}

	private void reportUninstallState() {
		StatReporter.report(3, 203, 0);
	}
	
	/**
	 * Must precede startSelfUpdate, buildParamStruct and getPatchClient, which all use context;
	 * returns the SDK initialisation result unchanged.
	 */
	public int init(Context context,String via, String channelId, String cutEocdMd5) {
		this.context = context;
		this.via = via;
		this.sourceTag =cutEocdMd5;
		this.downloadUrl = "https://www.myapp.com/downcenter/a/50801?g_f=" + this.sourceTag;
		this.channelId = channelId;

		PackageInstallReceiver.a().a(this.packageInstallListener);
		PackageInstallReceiver.a().a(this.context);
		int result = TMAssistantCallYYB_V1.getInstance().initTMAssistantCallYYBApi(this.context);
		TMAssistantCallYYB_V1.getInstance().registerListener(this.callBackListener);
		return result;
	}

	/**
	 * Any Throwable, including one caused by a null client from getPatchClient, yields -111
	 * instead of the task result.
	 */
	public int downloadNormalFile(String url, String fileName, ITMAssistantDownloadClientListener listener){

		try{
			x.a("TMSelfUpdate_SaveUpdateManager","downloadNormalFile. url=" + url + ". filename=" + fileName);
			return getPatchClient(listener).startDownloadTask(url,"resource/tm.android.unknown",fileName,new Bundle());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return -111;
	}

	/**
	 * Fetches the named client on each call and registers the listener only when both are
	 * non-null, so a null listener still gets the client back.
	 */
	public TMAssistantDownloadClient getPatchClient(ITMAssistantDownloadClientListener listener) {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "getPatchClient enter");
		TMAssistantDownloadClient client = TMAssistantDownloadManager.getInstance(this.context).getDownloadSDKClient("patch_download_client");
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "getPatchClient. client name:patch_download_client");
		if ((client != null) && (listener != null)) {
			client.registerDownloadTaskListener(listener);
		}
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "getPatchClient returnValue(client): " + client);
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "getPatchClient exit");
		return client;
	}

	/**
	 * Listeners are notified before statistics are reported; an exception from reportUpdateState,
	 * which can come through isYybInstalled, reaches the caller only after every listener has run.
	 */
	void onAppStateChanged(int state, int errorCode, String errorMessage) throws Exception {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "enter");
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "onAppStateChanged state: " + state + "; errorCode: " + errorCode + "; errorMsg: " + errorMessage);
		Iterator iter = this.listeners.iterator();

		while (iter.hasNext()) {
			WeakReference element = (WeakReference) iter.next();
			Object listener = element.get();
			if (listener == null) {
				TMLog.i("TMSelfUpdate_SaveUpdateManager", "listener == null");
			} else {
				if (listener instanceof ITMSelfUpdateListener) {
					((ITMSelfUpdateListener) listener).onDownloadAppStateChanged(
							state, errorCode, errorMessage);
				}
			}
		}
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "exit");

		TMLog.i("TMSelfUpdate_SaveUpdateManager", "test0629 state = " + state
				+ ", 100:success, 102:failture");
		reportUpdateState(state, errorCode);
	}

	/**
	 * Flag 0 calls startToAppDetail; any other value calls addDownloadTaskFromAppDetail instead.
	 */
	public void jumpToYyb(Context context, TMAssistantCallYYBParamStruct paramStruct, int checkYybInstalledFlag) throws Exception {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "enter");
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "checkQQDownloaderInstalled: " + checkYybInstalledFlag);

		if (paramStruct != null) {
			TMLog.i("TMSelfUpdate_SaveUpdateManager", "param: (param.SNGAppId = " + paramStruct.SNGAppId
					+ "; param.taskPackageName = " + paramStruct.taskPackageName
					+ "; param.channelId = " + paramStruct.channelId
					+ "; param.via = " + paramStruct.via + ")");

			paramStruct.cutEocdMd5 = cutEocdMd5;
		}

		if (checkYybInstalledFlag == 0) {
			TMLog.i("TMSelfUpdate_SaveUpdateManager", "param: (param.SNGAppId = " + paramStruct.SNGAppId
					+ "; param.taskPackageName = " + paramStruct.taskPackageName
					+ "; param.channelId = " + paramStruct.channelId
					+ "; param.via = " + paramStruct.via + "),startToAppDetail");

			TMAssistantCallYYB_V1.getInstance().startToAppDetail(context, paramStruct, true, true);
		} else {
			TMAssistantCallYYB_V1.getInstance().addDownloadTaskFromAppDetail(paramStruct, true, true);
		}
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "exit");
	}

	public void setCutEocdMd5(String cutEocdMd5)
	{
		this.cutEocdMd5 = cutEocdMd5;
	}

	public void startPreDownloadYyb(boolean enabled) {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "startPreDownloadYYB enter");
		this.handler.post(new PreDownloadYybTask(this, enabled));
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "startPreDownloadYYB exit");
	}

	/**
	 * Returns false only for null. Cleared references are purged first; a listener already present
	 * by identity returns true without a second entry, and otherwise a new weak reference tied to
	 * referenceQueue is appended.
	 */
	public boolean addListener(Object listener) {
		if (listener == null) {
			return false;
		}

		// drop references whose listeners have been collected
		Reference r;
		while ((r = this.referenceQueue.poll()) != null) {
			this.listeners.remove(r);
		}

		Iterator iter = this.listeners.iterator();
		while (iter.hasNext()) {
			WeakReference element = (WeakReference) iter.next();
			if (element.get() == listener) {
				return true;
			}
		}

		this.listeners.add(new WeakReference(listener, this.referenceQueue));

		return true;
	}

	/**
	 * Clears listeners and unregisters the SDK callback before destroying the SDK; the singleton
	 * and its stored context remain.
	 */
	public void destroy() {
		this.listeners.clear();
		TMAssistantCallYYB_V1.getInstance().unregisterListener(this.callBackListener);
		TMAssistantCallYYB_V1.getInstance().destroyQQDownloaderOpenSDK();
	}

	public void startYybDownload() {
		StatReporter.reportEvent(24, String.valueOf(108));
		this.handler.post(new StartYybDownloadTask(this));
	}

	public void startYybInstallIfDownloaded() {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "startYYBInstallIfDownloaded enter");
		this.handler.post(new InstallYybTask(this));
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "startYYBInstallIfDownloaded exit");
	}

	
	/**
	 * Throws if init has not set a context. Installed (flag 0): logs event value 0 and goes
	 * through startYybUpdate. Otherwise: logs 1, reports the uninstall state, calls jumpToYyb with
	 * the non-zero flag and posts a pre-download. Both paths return 0.
	 */
	public int startSelfUpdate()  throws Exception {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "enter");
		if (this.context == null) {
			TMLog.e("TMSelfUpdate_SaveUpdateManager", "exception: you must input an application context!");
			throw new Exception("you must input an application or activity context!");
		}

		TMAssistantCallYYBParamStruct param = buildParamStruct();

		int checkYybInstalledFlag = checkYybInstalled();
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "checkYYBInstalled flag:" + checkYybInstalledFlag);
		if (checkYybInstalledFlag == 0) {
			com.tencent.tmassistantbase.c.a.a.a().a("b_self_update_sdk_jump_yyb_update", new String[] { "0" });

			startYybUpdate(param, checkYybInstalledFlag);
			return 0;
		} else {
			com.tencent.tmassistantbase.c.a.a.a().a("b_self_update_sdk_jump_yyb_update", new String[] { "1" });
			reportUninstallState();
			TMLog.i("TMSelfUpdate_SaveUpdateManager", "yyb  uninstall! param: (param.SNGAppId = " + param.SNGAppId + "; param.taskPackageName = " + param.taskPackageName + "; param.channelId = " + param.channelId
                    + "; param.via = " + param.via + ")");
			jumpToYyb(this.context, param, checkYybInstalledFlag);
			// getInstance returns this same object, so the pre-download is posted on this
			// manager's handler.
			getInstance().startPreDownloadYyb(true);
		}
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "exit");
		return 0;
	}

	/**
	 * Returns the SDK's raw result unchanged; 0 is logged as installed and any other value as not
	 * installed.
	 */
	public int checkYybInstalled() throws Exception {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "enter");
		int result = TMAssistantCallYYB_V1.getInstance().checkQQDownloaderInstalled();
		String returnValue = "";
		if (result == 0)
			returnValue = "UpdateLogConst.YYB_INSTALLED";
		else {
			returnValue = "UpdateLogConst.YYB_NOT_INSTALL";
		}
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "yybExist: " + returnValue);
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "returnValue: " + result);
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "exit");
		return result;
	}

	public void clearListeners() {
		if (listeners != null)
			listeners.clear();
	}

	/**
	 * Cached only once non-null, so a null result is retried on the next call; the download
	 * listener is registered only when the client is first obtained.
	 */
	TMAssistantDownloadClient getYybDownloadClient() {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "enter");
		if (downloadClient==null)
		{
			downloadClient = TMAssistantDownloadManager.getInstance(com.tencent.tmassistantbase.util.k.a().b()).getDownloadSDKClient("selfUpdateSDK_client_yybupdate");
			TMLog.i("TMSelfUpdate_SaveUpdateManager", "get selfUpdateSDK_client_yybupdate");
			
			if (downloadClient!=null)
			{
				downloadClient.registerDownloadTaskListener(downloadClientListener);
			}
		}
		
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "returnValue(client): " + downloadClient);
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "exit");

		return downloadClient;
		
	}

	/**
	 * The lookup runs on the handler, and its result reaches YYBDownloadListener instances through
	 * notifyDownloadTaskInfo.
	 */
	public void checkYybDownloaded() {
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "checkYYBDownloaded enter");
		this.handler.post(new YybStateNotifier(this));
		TMLog.i("TMSelfUpdate_SaveUpdateManager", "checkYYBDownloaded exit");
	}

}
