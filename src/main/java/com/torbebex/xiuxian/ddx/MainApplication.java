/*
 * Passes application-level events on to ApplicationImpl.AppHelper after the framework has handled
 * them. The events are creation, termination, configuration and memory changes, and the adding and
 * removing of component, activity-lifecycle and assist-data callbacks. Every override calls super
 * first and then the helper. Each helper call is skipped when AppHelper is null, so the default
 * Application behaviour still runs without a helper.
 */
package com.torbebex.xiuxian.ddx;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.torbebex.xiuxian.sdkimpl.ApplicationImpl;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper gets this Application instance as its argument, while the other forwarders
        // pass on only the event's own argument.
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.onCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.onTerminate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The helper receives the same Configuration object that the framework delivered, after
        // the framework has applied it.
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is passed unchanged, so the helper sees the same level constant the
        // framework sent.
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.onTrimMemory(level);
        }
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // Registration goes to both the framework and the helper with the same callback object,
        // and the matching unregister override below also removes it from both.
        super.registerComponentCallbacks(callback);
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.registerComponentCallbacks(callback);
        }
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.unregisterComponentCallbacks(callback);
        }
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        // Lifecycle callbacks follow the same two-way pattern: the framework keeps its own
        // registration, and the helper gets a parallel one.
        super.registerActivityLifecycleCallbacks(callback);
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.registerActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.unregisterActivityLifecycleCallbacks(callback);
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.unregisterActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        // Assist-data listeners are also registered with both the framework and the helper.
        super.registerOnProvideAssistDataListener(callback);
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.registerOnProvideAssistDataListener(callback);
        }
    }

    @Override
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.unregisterOnProvideAssistDataListener(callback);
        if (ApplicationImpl.AppHelper != null) {
            ApplicationImpl.AppHelper.unregisterOnProvideAssistDataListener(callback);
        }
    }
}
