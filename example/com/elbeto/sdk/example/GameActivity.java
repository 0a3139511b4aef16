/*
 * Example game screen that forwards every lifecycle callback to the USDK singleton, then walks one
 * fixed script through the SDK callbacks. A successful login reports the role and starts a
 * payment, and any payment outcome logs out. The logout callback requests exit, and the exit
 * callback, like a failed login, finishes the activity, which is what the Robolectric test waits
 * for.
 */
package com.elbeto.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.api.USDK;

import java.math.BigDecimal;

/**
 * An example game: it hands its lifecycle to the SDK and, once started, logs in, reports its role, pays,
 * logs out and exits, printing each callback that it receives.
 */
public class GameActivity extends Activity implements OnLoginListener, OnPayListener, OnLogoutListener, OnExitListener {
    /**
     * Filled on login success and reused when exit is requested, so the exit call sees the same
     * role data.
     */
    private final RoleInfo role = new RoleInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the two calls below, because USDK.onCreate creates the plugin that
        // setOnLogoutListener and login hand their work to.
        USDK.getInstance().onCreate(this);
        USDK.getInstance().setOnLogoutListener(this);
        USDK.getInstance().login(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        USDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        USDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        USDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        USDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        USDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        USDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        USDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        USDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    private static void print(String callback, Object detail) {
        // A null detail prints only the prefix and callback name, as onPayCancel and onExit do.
        System.out.println("[game] " + callback + (detail == null ? "" : " " + detail));
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        print("onLoginSuccess", bundle);
        role.setType(1);
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("10001");
        role.setRoleName("剑客");
        role.setRoleLevel("1");
        USDK.getInstance().reportRoleInfo(role);

        PayInfo payInfo = new PayInfo();
        payInfo.setPrice(new BigDecimal("6"));
        // Built from the current time in milliseconds, so runs started in different milliseconds
        // send different game order ids.
        payInfo.setCpOrderId("cp" + System.currentTimeMillis());
        payInfo.setProductName("60元宝");
        // The order request runs on its own worker thread, separate from the role report's thread,
        // so their server calls are not ordered.
        USDK.getInstance().pay(this, payInfo, this);
    }

    @Override
    public void onLoginFailed(String msg) {
        print("onLoginFailed", msg);
        // A failed login ends the script here; no role report, payment or logout follows.
        finish();
    }

    @Override
    public void onPaySuccess(Bundle bundle) {
        print("onPaySuccess", bundle);
        // Success, failure and cancel all continue the script the same way, by logging out.
        USDK.getInstance().logout(this);
    }

    @Override
    public void onPayFailed(String msg) {
        print("onPayFailed", msg);
        USDK.getInstance().logout(this);
    }

    @Override
    public void onPayCancel() {
        print("onPayCancel", null);
        USDK.getInstance().logout(this);
    }

    @Override
    public void onLogout(Bundle bundle) {
        print("onLogout", bundle);
        // With the base AbsSDKPlugin.exit, onExit below is called straight away.
        USDK.getInstance().exit(this, role, this);
    }

    @Override
    public void onExit() {
        print("onExit", null);
        finish();
    }
}
