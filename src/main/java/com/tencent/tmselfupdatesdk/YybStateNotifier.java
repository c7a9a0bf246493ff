/*
 * Runnable posted by SelfUpdateManager.checkYybDownloaded: it looks up the download task state for
 * the manager's downloadUrl and passes the result to notifyDownloadTaskInfo. It does nothing when
 * no download client is available, and lookup exceptions are only logged.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.util.TMLog;

class YybStateNotifier
  implements Runnable
{
  YybStateNotifier(SelfUpdateManager manager)
  {
    this.manager = manager;
  }

  final SelfUpdateManager manager;

  public void run()
  {
    if (this.manager.getYybDownloadClient() != null)
      try
      {
          TMAssistantDownloadTaskInfo taskInfo = this.manager.getYybDownloadClient().getDownloadTaskState(this.manager.downloadUrl);
          this.manager.notifyDownloadTaskInfo(taskInfo);
      } catch (Exception e) {
        TMLog.e("TMSelfUpdate_SaveUpdateManager", "exception:", e);
        e.printStackTrace();
      }
  }
}
