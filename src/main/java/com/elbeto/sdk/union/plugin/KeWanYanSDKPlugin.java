/*
 * Connects the union SDK's plugin contract to the KWSDKHost channel SDK. The first onCreate, or an
 * onStart without one, reads the JSON channel parameters and starts the host with one callback
 * object. login, logout and pay are passed on to the host, and the callback turns the host's
 * results into the base class's notify calls. A login only counts as successful after a background
 * token check against the union side. Role reports are cached so pay can fill in missing server
 * and role fields, and are also uploaded to the host.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.weldatra.sdk.host.GPUserResult;
import com.weldatra.sdk.host.KWSDKCallBack;
import com.weldatra.sdk.host.KWSDKHost;
import com.weldatra.sdk.host.OrderInfo;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Holds per-session state: the cached role fields, the init flag and the user id and token from
 * the last verified login.
 */
public class KeWanYanSDKPlugin extends AbsSDKPlugin {

    /**
     * Set in initChannelSDK and sent with every role upload; it stays null if a role is reported
     * before init runs or if init fails before assigning it.
     */
    private String mGameId;

    /**
     * 缓存CP上报的角色信息，支付时CP未传则用于代替
     */
    private String mCacheServerId, mCacheServerName, mCacheRoleId, mCacheRoleName;

    /**
     * 记录onCreate是否已被调用
     */
    private boolean mOnCreateInvoke;

    /**
     * Filled only after tokenCheck succeeds, and read by onSwitchAccount; both are null until the
     * first verified login.
     */
    private String mUserId;
    private String mUserToken;

    public KeWanYanSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application app) {
        debug("onApplicationCreate");
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    /*********************************************生命周期方法************************************************/
    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        // The flag is set before init so that a later onStart does not run initialization a second
        // time.
        mOnCreateInvoke = true;
        initChannelSDK(activity);
    }

    @Override
    public void onStart(Activity activity) {
        // Covers hosts whose lifecycle forwarding starts after onCreate, so the channel SDK is
        // still initialized once before use.
        if (!mOnCreateInvoke) {
            onCreate(activity);
        }
        debug("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        // The host is torn down only when the activity is really finishing, not when it is being
        // recreated, for example on rotation.
        if (activity.isFinishing()) {
            KWSDKHost.getInstance().onDestroy();
        }

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
    }


    /*********************************************调用SDK************************************************/
    @Override
    public void login(Activity activity) {
        debug("login");
        KWSDKHost.getInstance().login();
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        KWSDKHost.getInstance().logout();
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");

        String serverPayData = payInfo.getServerPayData();
        // Without server data there is no amount, so the pay fails at once and the host is never
        // called.
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }
        try {
            // For data {"money":"600","attach":"a1"} the order gets amount 600 and extend info
            // "a1"; a missing money key gives "" and parseInt throws, which ends in the catch
            // below.
            JSONObject jsonObject = new JSONObject(serverPayData);
            // 服务器端下发的支付金额
            String serverPayMoney = jsonObject.optString("money");
            // 服务器端下发的透传数据
            String attach = jsonObject.optString("attach");
            // 商品名称（如月卡，元宝）
            String productName = "";
            // An empty product name from the game falls back to the generic recharge label.
            if (!TextUtils.isEmpty(payInfo.getProductName())) {
                productName = payInfo.getProductName();
            } else {
                productName = "游戏充值";
            }

            // 商品描述
            String productDesc = "游戏充值";

            // 角色等级
            String roleLevel = "";
            if (!TextUtils.isEmpty(payInfo.getRoleLevel())) {
                roleLevel = payInfo.getRoleLevel();
            }

            // 游戏服务器id
            String serverId = "";
            // The cache is used only when the game's value is empty and the cache is not; for
            // example a payInfo serverId "" with cached "s1" gives "s1", while if both are empty
            // the game's own value (possibly null) is kept.
            if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId = mCacheServerId;
            } else {
                serverId = payInfo.getServerId();
            }

            // 游戏服务器名字
            String serverName = null;
            if (TextUtils.isEmpty(payInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName = mCacheServerName;
            } else {
                serverName = payInfo.getServerName();
            }


            // 角色id
            String roleId = "";
            if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId = mCacheRoleId;
            } else {
                roleId = payInfo.getRoleId();
            }

            // 角色名称
            String roleName = null;
            if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName = mCacheRoleName;
            } else {
                roleName = payInfo.getRoleName();
            }
            // The order carries the product, amount, pass-through data, server name, role name and
            // server id that the host pay call receives.
            OrderInfo order = new OrderInfo();
            order.setProductName(productName);
            order.setProductDesc(productDesc);
            order.setAmount(Integer.parseInt(serverPayMoney));
            order.setExtendInfo(attach);
            order.setServerName(serverName);
            order.setRoleName(roleName);
            order.setGameServerId(serverId);

            KWSDKHost.getInstance().pay(order);
        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败.");
        }
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("SDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            //直接缓存角色信息
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            debug("缓存角色信息->" + "cacheServerId=" + mCacheServerId + ",cacheServerName=" + mCacheServerName + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
        } else {
            debug("SDKPlugin.onReportRoleInfo->null");
        }
        // The upload is always attempted; reportRoleInfo itself drops a null report.
        reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        debug("退出");
        // Exit handling is entirely the base class's.
        super.exit(activity, roleInfo, listener);
    }
    /*************************************************SDK回调处理********************************************/

    private final KWSDKCallBack mKWSDKCallBack = new KWSDKCallBack() {

        @Override
        public void onLoginResult(int result, GPUserResult userResult) {
            // Result codes other than the two handled here are ignored, so the game gets no login
            // notification for them.
            switch (result) {
                case 33:
                    // 登录成功，获得UID（用户的唯一值）和TOKEN
                    String uid = userResult.getAccountNo();
                    String token = userResult.getToken();
                    debug("onLoginResult->LOGIN_SUCCESS->uid：" + uid);
                    // Success is not reported yet; tokenCheck verifies the uid and token first and
                    // reports the outcome.
                    tokenCheck(uid, token);
                    break;
                case 34:
                    // 登录失败

                    notifyLoginFailed("渠道SDK登录失败");

                    break;
            }

        }

        @Override
        public void onSwitchAccount() {
            // 用户点击切换账号
            if (getOnSdkLogoutListener() != null) {

                debug("onSwitchAccount->通知游戏登出");
                Bundle bundle = new Bundle();
                bundle.putString("key_user_id", mUserId);
                bundle.putString("key_token", mUserToken);
                getOnSdkLogoutListener().onLogout(bundle);
            } else {
                debug("onSwitchAccount->getOnSdkLogoutListener() is null");
            }


        }

        @Override
        public void onPayResult(int payResult) {
            // Unknown pay result codes are ignored, leaving the game without a pay result.
            switch (payResult) {
                case 17:
                    // 支付成功

                    notifyPaySuccess();

                    break;
                case 18:
                    // 支付失败
                    notifyPayFailed("支付失败");
                    break;
                case 19:
                    // 支付取消

                    notifyPayCancel();


                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCertifyResult(int certifyCode, String mIdCard,
                                    String mRealName, int age, String extData) {
            // Real-name certification results are only logged and are not forwarded to the game.
            debug("onCertifyResult->code:" + certifyCode + "|age:" + age + "|data:" + extData);

        }
    };

    /**
     * 登录验证
     *
     * @param uid   渠道SDK登录认证成功返回的用户的唯一值
     * @param token 渠道SDK登录认证成功返回的TOKEN
     */
    private void tokenCheck(final String uid, final String token) {
        // Verification runs on a new thread so the host callback returns at once; the login
        // notifications are therefore sent from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The channel token and uid are sent under the keys "token" and "user_id" for
                    // the union-side check.
                    Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
                    hashtable.put("token", token);
                    hashtable.put("user_id", uid);
                    TokenVerifyResponse tokenVerifyResponse = tokenVerify(getCurrentActivity(), uid, hashtable);

                    if (tokenVerifyResponse != null) {
                        if (tokenVerifyResponse.isSuccess()) {
                            UserInfo userInfo = createUsdkUserInfo(tokenVerifyResponse);
                            // The current user and the cached id and token are set before the
                            // success notification, so a listener that reacts right away already
                            // sees them.
                            setCurrentUser(userInfo);
                            mUserId = userInfo.getUserId();
                            mUserToken = userInfo.getToken();
                            notifyLoginSuccess(userInfo);
                        } else {
                            notifyLoginFailed(tokenVerifyResponse.getRespMsg());
                        }
                    } else {
                        // A null response and any thrown exception both end as the same generic
                        // login failure.
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }

            }
        }).start();
    }

    /**
     * 上传角色信息（提交数据）
     *
     * @param roleInfo
     */
    private void reportRoleInfo(RoleInfo roleInfo) {
        // A null report uploads nothing.
        if (roleInfo == null) {
            return;
        }
        // 游戏服务器ID
        String serverId = "0";
        if (!TextUtils.isEmpty(roleInfo.getServerId())) {
            serverId = roleInfo.getServerId();
        }
        // 游戏服务器名称
        String serverName = "0";
        if (!(TextUtils.isEmpty(roleInfo.getServerName()))) {
            serverName = roleInfo.getServerName();
        }
        // 游戏服务器角色ID
        String roleId = "0";
        if (!(TextUtils.isEmpty(roleInfo.getRoleId()))) {
            roleId = roleInfo.getRoleId();
        }
        // 游戏服务器人物名称
        String roleName = "0";
        if (!(TextUtils.isEmpty(roleInfo.getRoleName()))) {
            roleName = roleInfo.getRoleName();
        }
        // 游戏服务器人物等级
        String roleLevel = "0";
        if (!(TextUtils.isEmpty(roleInfo.getRoleLevel()))) {
            roleLevel = roleInfo.getRoleLevel();
        }
        // 游戏服务器角色战力
        String balance = "0";
        // The role's power value is passed in the host upload's balance position.
        if (!(TextUtils.isEmpty(roleInfo.getRolePower()))) {
            balance = roleInfo.getRolePower();
        }
        KWSDKHost.getInstance().uploadRole(mGameId, serverId, serverName,
                roleName, roleLevel, balance);

    }


    /**
     * SDK 初始化
     *
     * @param activity
     */
    private void initChannelSDK(final Activity activity) {
        try {
            String sdkParamsStr = getSDKParams();
            // The channel parameters are a JSON string with gameId, gameName, gameAppId and
            // gameKey; any missing key becomes an empty string through optString.
            JSONObject params = new JSONObject(sdkParamsStr);
            String gameId = params.optString("gameId");
            String gameName = params.optString("gameName");
            String gameAppId = params.optString("gameAppId");
            String gameKey = params.optString("gameKey");
            mGameId = gameId;
            debug("SDKManager->initChannelSDK->gameId:" + gameId + ",gameName:" + gameName + ",gameAppId:" + gameAppId);

            // 先设置渠道参数，再初始化SDK
            KWSDKHost.getInstance().setParams("0", "自然注册", gameId, gameName, gameAppId, gameKey);
            // Binding mKWSDKCallBack here is what routes all later host results back into this
            // plugin.
            KWSDKHost.getInstance().init(activity, mKWSDKCallBack);
        } catch (Exception e) {
            // An init failure is only logged: the game receives no notification, and the host
            // stays uninitialized for the later login and pay calls.
            e.printStackTrace();
            debug("SDKManager->initChannelSDK fail->" + e.getMessage());
        }
    }
}
