/*
 * Implements login, logout and pay with no channel behind them. Login builds a UserInfo from the
 * debug account stored in AppSettings, records it as the current user and reports success. Logout
 * clears the current user and tells the logout listener, if one is set. Pay only reports a cancel.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbeto.sdk.prefs.AppSettings;
import com.elbeto.sdk.union.api.PayInfo;

/**
 * 调试插件：未能创建渠道插件时使用，以本地保存的调试账号登录，支付一律未支付。
 */
public class DebugPlugin extends AbsSDKPlugin {

    public DebugPlugin(Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity) {
        AppSettings settings = AppSettings.getInstance();
        String userName = settings.getDebugUserName();
        // A null or empty stored name fails at once and leaves the current user as it was.
        if (TextUtils.isEmpty(userName)) {
            notifyLoginFailed("没有调试账号");
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setSid(getSdkId());
        userInfo.setUserId(userName);
        // The stored debug password is what travels as the token.
        userInfo.setToken(settings.getDebugUserPwd());
        userInfo.setUserName(userName);
        userInfo.setNickName(userName);
        // Whole seconds since the epoch, e.g. 1700000000123 ms gives "1700000000".
        userInfo.setUnixTime(String.valueOf(System.currentTimeMillis() / 1000));
        userInfo.setExtra(new Bundle());
        setCurrentUser(userInfo);
        notifyLoginSuccess(userInfo);
    }

    @Override
    public void logout(Activity activity) {
        setCurrentUser(null);
        // With no listener set, logout only clears the current user.
        if (getOnSdkLogoutListener() != null) {
            getOnSdkLogoutListener().onLogout(new Bundle());
        }
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("debug pay: unpaid");
        // Every order gets a cancel, whatever payInfo holds.
        notifyPayCancel();
    }
}
