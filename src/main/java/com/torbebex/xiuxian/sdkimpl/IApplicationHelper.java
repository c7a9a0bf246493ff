/*
 * Each of the eleven methods takes the same parameters as the matching android.app.Application
 * method, so a forwarder can pass its arguments through unchanged. ApplicationHelper implements
 * them all, with work only in onCreate.
 */
package com.torbebex.xiuxian.sdkimpl;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Hooks that MainApplication forwards to the SDK helper, one per Application callback of the same
 * name.
 */
public interface IApplicationHelper {
    /**
     * Receives the Application itself, which no other hook is given.
     */
    void onCreate(Application application);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    void registerComponentCallbacks(ComponentCallbacks callback);

    void unregisterComponentCallbacks(ComponentCallbacks callback);

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    void registerOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback);

    void unregisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback);
}
