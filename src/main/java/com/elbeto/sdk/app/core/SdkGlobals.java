/*
 * Static holders, without synchronization, for the application context, the activity last passed
 * to USDK.onCreate, and the login and pay listeners set by USDK.login and USDK.pay. Each getter
 * returns null until its setter has run. TopActivityMonitor.startMonitoring reads the context, so
 * USDK.onCreate must come first.
 */
package com.elbeto.sdk.app.core;

import android.app.Activity;
import android.content.Context;

import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnPayListener;

/**
 * SDK全局状态：应用上下文、当前Activity及游戏设置的回调。
 */
public final class SdkGlobals {
    private static Context context;
    /**
     * Replaced on every USDK.onCreate call; AbsSDKPlugin.getCurrentActivity returns it.
     */
    private static Activity activity;
    private static OnLoginListener loginListener;
    private static OnPayListener payListener;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity currentActivity) {
        activity = currentActivity;
    }

    public static OnLoginListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public static OnPayListener getPayListener() {
        return payListener;
    }

    public static void setPayListener(OnPayListener listener) {
        payListener = listener;
    }
}
