/*
 * Base class each channel plugin extends. Lifecycle hooks do nothing by default, login, logout and
 * pay must be implemented, and exit by default calls the exit listener at once. Plugins report
 * results through the protected notify helpers, which pass them to CallbackNotifier. A plugin can
 * check a channel token with the union server through tokenVerify and build a UserInfo from the
 * answer with createUsdkUserInfo. OrderSubmitter and USDK.reportRoleInfo read the current user
 * kept here.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elbeto.sdk.app.core.CallbackNotifier;
import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.plugin.PluginsManager;
import com.elbeto.sdk.task.CommonTask;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.base.BaseResult;
import com.elbeto.sdk.util.Logger;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 渠道插件基类：渠道插件实现登录、登出和支付，结果经{@link CallbackNotifier}通知游戏。
 */
public abstract class AbsSDKPlugin {
    private final Context context;
    /**
     * Must be set before tokenVerify, because it is put into a Hashtable, which rejects null
     * values.
     */
    private String sdkId;
    private String isDebug;
    private String extra;
    /**
     * Null until a plugin calls setCurrentUser; order and role report requests then send an empty
     * user id.
     */
    private UserInfo currentUser;
    /**
     * Filled by USDK.setOnLogoutListener.
     */
    private OnLogoutListener onSdkLogoutListener;

    public AbsSDKPlugin(Context context) {
        this.context = context;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setIsDebug(String isDebug) {
        this.isDebug = isDebug;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /*********************************************生命周期，渠道按需重写************************************************/
    public void onApplicationCreate(Application app) {
    }

    /**
     * Called by USDK.onCreate only once, right after the plugin is created.
     */
    public void onUSDKInit() {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /*********************************************渠道功能************************************************/
    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public void onReportRoleInfo(RoleInfo roleInfo) {
    }

    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        // A null listener is skipped; a plugin that overrides exit replaces this immediate
        // callback.
        if (listener != null) {
            listener.onExit();
        }
    }

    protected void debug(String msg) {
        Logger.debug(getClass().getSimpleName(), msg);
    }

    protected void notifyLoginSuccess(UserInfo userInfo) {
        CallbackNotifier.notifyLoginSuccess(userInfo);
    }

    protected void notifyLoginFailed(String msg) {
        CallbackNotifier.notifyLoginFailed(msg);
    }

    protected void notifyPaySuccess() {
        CallbackNotifier.notifyPaySuccess();
    }

    protected void notifyPayFailed(String msg) {
        CallbackNotifier.notifyPayFailed(msg);
    }

    protected void notifyPayCancel() {
        CallbackNotifier.notifyPayCancel();
    }

    /** jz_tsdk_params.cfg中的渠道参数 */
    protected String getSDKParams() {
        // Reads the parameters through PluginsManager, using the context given to the constructor.
        return PluginsManager.readSdkParams(context);
    }

    protected Activity getCurrentActivity() {
        // Returns the activity last passed to USDK.onCreate, which is not necessarily the one on
        // screen.
        return SdkGlobals.getActivity();
    }

    /**
     * 到聚合服务器验证渠道登录的token（cmd 1101）
     *
     * @return 验证结果，请求失败时为null
     */
    protected TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> params) {
        debug("tokenVerify->uid:" + uid);
        // These puts change the caller's own map, adding the command and channel id to it.
        params.put("cmd", 1101);
        params.put("sdkid", sdkId);
        // tokenVerify returns only after CommonTask.request has returned; a null response returns
        // null.
        CommonTask.CommonResponse response = new CommonTask().request(params);
        if (response == null) {
            return null;
        }
        TokenVerifyResponse result = new TokenVerifyResponse();
        try {
            JSONArray jsonArray = new JSONArray(response.getResultJson());
            // Every item is scanned and only cmd 1101 items are read, so with several of them the
            // last one wins. For example, [{cmd:1101, code:1, data:{userid:42}}] gives success
            // with user id 42 and, through optString, empty strings for the missing token, names
            // and time.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item.getInt("cmd") != 1101) {
                    continue;
                }
                result.setSuccess(item.getInt("code") == 1);
                result.setMsg(item.optString("message"));
                JSONObject data = item.optJSONObject("data");
                if (data != null) {
                    result.userId = data.optString("userid");
                    result.token = data.optString("token");
                    result.userName = data.optString("username");
                    result.nickName = data.optString("nickname");
                    result.unixTime = data.optString("unixtime");
                }
            }
        } catch (Exception e) {
            // Any parsing error, such as an item without an int cmd or code, marks the result
            // failed with a fixed message; fields already read stay set.
            result.setSuccess(false);
            result.setMsg("登录验证失败.");
        }
        return result;
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        // Copies the verified fields and the channel id into a new UserInfo with an empty extra
        // Bundle; it does not make it the current user.
        UserInfo userInfo = new UserInfo();
        userInfo.setSid(sdkId);
        userInfo.setUserId(response.getUserId());
        userInfo.setToken(response.getToken());
        userInfo.setUserName(response.getUserName());
        userInfo.setNickName(response.getNickName());
        userInfo.setUnixTime(response.getUnixTime());
        userInfo.setExtra(new Bundle());
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public OnLogoutListener getOnSdkLogoutListener() {
        return onSdkLogoutListener;
    }

    public void setOnSdkLogoutListener(OnLogoutListener listener) {
        onSdkLogoutListener = listener;
    }

    /** 下单结果（cmd 1201） */
    public static class PayResponse extends BaseResult {
        /**
         * OrderSubmitter reads the order id and pay data: it keeps the order id and copies the pay
         * data into PayInfo.
         */
        private String orderId;
        private String channelOrderId;
        private String payData;
        private String ext;
        private String flagMsg;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setChannelOrderId(String channelOrderId) {
            this.channelOrderId = channelOrderId;
        }

        public String getPayData() {
            return payData;
        }

        public void setPayData(String payData) {
            this.payData = payData;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setFlagMsg(String flagMsg) {
            this.flagMsg = flagMsg;
        }
    }

    /** 登录验证结果（cmd 1101） */
    public static class TokenVerifyResponse extends BaseResult {
        /**
         * Filled directly by tokenVerify from the response data, not through setters.
         */
        private String userId;
        private String token;
        private String userName;
        private String nickName;
        private String unixTime;

        /**
         * Same value as getMsg under another name.
         */
        public String getRespMsg() {
            return getMsg();
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUnixTime() {
            return unixTime;
        }
    }
}
