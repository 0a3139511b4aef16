/*
 * Records the class names of activities resumed after startMonitoring, which OrderSubmitter calls
 * just before the plugin pays. startMonitoring clears the record and registers one lifecycle
 * callback on the application, stopMonitoring removes it, and getRecentActivities returns a copy.
 * The set and the registration are only touched under the TopActivityMonitor class lock.
 */
package com.elbeto.sdk.app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 支付期间记录显示过的Activity，用于判断用户选择的支付方式。
 */
public final class TopActivityMonitor {
    /**
     * Insertion ordered with no repeats: resumes of A, B, then A again leave [A, B].
     */
    private static final Set<String> recentActivities = new LinkedHashSet<String>();
    private static Application application;

    /**
     * Only onActivityResumed records anything; the other callbacks exist for the interface and do
     * nothing.
     */
    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (TopActivityMonitor.class) {
                recentActivities.add(activity.getClass().getName());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static synchronized void startMonitoring() {
        // Unregistering first keeps at most one registration, even when a second payment starts
        // before the first is stopped.
        stopMonitoring();
        recentActivities.clear();
        // Needs SdkGlobals.getContext to be set, which USDK.onCreate does; a null context throws
        // here.
        application = (Application) SdkGlobals.getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static synchronized void stopMonitoring() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            application = null;
        }
    }

    public static synchronized Set<String> getRecentActivities() {
        // Returns a copy so callers can iterate while the callback keeps adding.
        return new LinkedHashSet<String>(recentActivities);
    }
}
