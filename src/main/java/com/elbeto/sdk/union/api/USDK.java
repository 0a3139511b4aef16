/*
 * Single entry object the game calls. Lifecycle methods are forwarded to one channel plugin, while
 * login, pay, role report and exit hand off to the plugin, SdkGlobals, OrderSubmitter and a role
 * report request. onCreate must run before every other method, because it creates the plugin that
 * the rest use without a null check.
 */
package com.elbeto.sdk.union.api;

import android.app.Activity;
import android.content.Intent;

import com.elbeto.sdk.app.core.OrderSubmitter;
import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.plugin.PluginsManager;
import com.elbeto.sdk.task.RoleReportTask;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.util.Logger;
import com.elbeto.sdk.util.ResourceIds;

/**
 * 聚合SDK入口：游戏在主Activity中转发生命周期，并通过它登录、支付、上报角色和退出。
 */
public final class USDK {
    private static final USDK instance = new USDK();
    /**
     * Created by the first onCreate and kept from then on; later onCreate calls reuse it.
     */
    private AbsSDKPlugin sdkPlugin;

    private USDK() {
    }

    public static USDK getInstance() {
        return instance;
    }

    public void onCreate(Activity activity) {
        SdkGlobals.setContext(activity.getApplicationContext());
        SdkGlobals.setActivity(activity);
        ResourceIds.init(activity);
        // onUSDKInit runs only when the plugin is first created, while the plugin's onCreate runs
        // on every call.
        if (sdkPlugin == null) {
            sdkPlugin = PluginsManager.createSdkPlugin(activity.getApplicationContext());
            sdkPlugin.onUSDKInit();
        }
        sdkPlugin.onCreate(activity);
    }

    public void onStart(Activity activity) {
        sdkPlugin.onStart(activity);
    }

    public void onRestart(Activity activity) {
        sdkPlugin.onRestart(activity);
    }

    public void onResume(Activity activity) {
        sdkPlugin.onResume(activity);
    }

    public void onPause(Activity activity) {
        sdkPlugin.onPause(activity);
    }

    public void onStop(Activity activity) {
        sdkPlugin.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdkPlugin.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdkPlugin.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdkPlugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void login(Activity activity, OnLoginListener listener) {
        // The listener is stored before login starts, so it is in place before the plugin can
        // report any result.
        SdkGlobals.setLoginListener(listener);
        sdkPlugin.login(activity);
    }

    public void logout(Activity activity) {
        sdkPlugin.logout(activity);
    }

    public void setOnLogoutListener(OnLogoutListener listener) {
        sdkPlugin.setOnSdkLogoutListener(listener);
    }

    public void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
        // OrderSubmitter creates the order on a worker thread, so this returns before any pay
        // result.
        SdkGlobals.setPayListener(listener);
        OrderSubmitter.getInstance().submit(activity, sdkPlugin, payInfo);
    }

    public void reportRoleInfo(final RoleInfo roleInfo) {
        // The plugin hook runs on the calling thread; the server report runs on its own thread,
        // and its outcome is only logged, never passed to the game.
        sdkPlugin.onReportRoleInfo(roleInfo);
        // Read now, before the thread starts; with no logged-in user, the id and name are sent as
        // empty strings.
        final UserInfo user = sdkPlugin.getCurrentUser();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RoleReportTask.RoleReportResponse response = new RoleReportTask().reportRole(
                        user == null ? "" : user.getUserId(), user == null ? "" : user.getUserName(),
                        roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), roleInfo.getServerId(),
                        roleInfo.getServerName(), "", roleInfo.getRolePower(), roleInfo.getType());
                Logger.debug("reportRoleInfo->" + (response != null && response.isSuccess()));
            }
        }).start();
    }

    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        sdkPlugin.exit(activity, roleInfo, listener);
    }
}
