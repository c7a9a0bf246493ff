/*
 * Holds the static helper instances that other classes call through, and posts delayed work to the
 * main thread.
 */
package com.torbebex.xiuxian.sdkimpl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ApplicationImpl {
    static public Activity G_Activity;

    public static IApplicationHelper AppHelper = new ApplicationHelper();
    public static IActivityHelper ActHelper = new ActivityHelper();
    public static ISDKImpl SdkImpl = new SDKImpl();

    private static Handler handler = new Handler(Looper.getMainLooper());
    // s 为延迟秒数
    public static void RunOnMainThread(Runnable r,int s){
        // Seconds are converted to milliseconds, so 2 gives a delay of 2000 ms on the main looper.
        handler.postDelayed(r, s * 1000L);

    }
}
