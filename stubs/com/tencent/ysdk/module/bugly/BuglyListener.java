package com.tencent.ysdk.module.bugly;

/**
 * Stand-in for Tencent's YSDK sign-in service, which no registry serves. Extra data for crash reports (no crash reporter runs here).
 */
public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
