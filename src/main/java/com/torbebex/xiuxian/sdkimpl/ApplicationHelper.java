/*
 * Channel implementation of IApplicationHelper whose only work is registering the WeChat app id
 * with the share SDK when the application is created.
 */
package com.torbebex.xiuxian.sdkimpl;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.torbebex.xiuxian.ddx.AppActivity;
import com.umeng.socialize.PlatformConfig;

/**
 * Application hooks of this channel. Only onCreate has work to do: it configures the share SDK's
 * WeChat platform that WXEntryActivity reads. The framework already handles the other callbacks.
 */
public class ApplicationHelper implements IApplicationHelper {
    @Override
    public void onCreate(Application application) {
        // This must run in Application.onCreate, before any activity. AppStartTest checks after
        // launch that PlatformConfig's WEIXIN platform carries AppActivity.sAppId.
        PlatformConfig.setWeixin(AppActivity.sAppId);
    }

    /**
     * From here down, every hook has an empty body, so calling it through IApplicationHelper has
     * no effect in this channel.
     */
    @Override
    public void onTerminate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
    }

    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
    }

    @Override
    public void registerOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback) {
    }

    @Override
    public void unregisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback) {
    }
}
