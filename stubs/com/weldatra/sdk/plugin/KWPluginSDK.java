/*
 * Stand-in for the KeWanYan "login" plugin, the separate APK that the channel ships with its sign-in and billing
 * service. It is the built-in plugin "login" of the RePlugin stand-in; its binder "login_binder" is LoginBinder.
 * It answers the host as the plugin does, by an ordered broadcast of action <package>.kwsdk with the extras
 * code and data: login 33 with the account (34 when no game id was set), pay 19 unpaid (17 paid or 18 failed
 * only when a test's own call set it), switch account 49.
 */
package com.weldatra.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class KWPluginSDK {
    private static final KWPluginSDK instance = new KWPluginSDK();

    private Context context;
    private String gameId;
    private String signKey;
    private boolean login;
    private boolean floating;
    private List<String> role;
    private String lastOrder;
    private int payResult = 19;

    public static KWPluginSDK getInstance() {
        return instance;
    }

    /** A new session of the game: nobody is logged in. */
    public synchronized void init(Context context) {
        this.context = context;
        login = false;
    }

    public synchronized String getGameId() {
        return gameId;
    }

    /** gameId, serverId, serverName, roleName, roleLevel, power of the last uploadRole */
    public synchronized List<String> getRole() {
        return role;
    }

    public synchronized String getLastOrder() {
        return lastOrder;
    }

    /** For tests only: the answer to the next payments (17 paid, 18 failed, 19 unpaid). */
    public synchronized void setPayResult(int code) {
        payResult = code;
    }

    private void answer(int code, String data) {
        Intent intent = new Intent(context.getPackageName() + ".kwsdk");
        intent.putExtra("code", code);
        intent.putExtra("data", data);
        context.sendOrderedBroadcast(intent, null);
    }

    public static class LoginBinder extends IKWSDK.Stub {
        private final KWPluginSDK sdk = getInstance();

        @Override
        public void setParams(String promoteId, String promoteName, String gameId, String gameName, String gameAppId,
                              String signKey, String address) {
            synchronized (sdk) {
                sdk.gameId = gameId;
                sdk.signKey = signKey;
            }
        }

        @Override
        public void startLogin() {
            synchronized (sdk) {
                if (TextUtils.isEmpty(sdk.gameId)) {
                    sdk.answer(34, null);
                    return;
                }
                String accountNo = "kw" + sdk.gameId;
                String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                try {
                    JSONObject data = new JSONObject().put("account", "player_" + accountNo).put("accountNo", accountNo)
                            .put("sign", Integer.toHexString((accountNo + timeStamp + sdk.signKey).hashCode()))
                            .put("timeStamp", timeStamp).put("token", UUID.randomUUID().toString());
                    sdk.login = true;
                    sdk.answer(33, data.toString());
                } catch (JSONException e) {
                    sdk.answer(34, null);
                }
            }
        }

        @Override
        public void logout() {
            synchronized (sdk) {
                sdk.login = false;
                sdk.answer(49, null);
            }
        }

        @Override
        public boolean isLogin() {
            synchronized (sdk) {
                return sdk.login;
            }
        }

        @Override
        public void pay(String orderJson) {
            synchronized (sdk) {
                sdk.lastOrder = orderJson;
                sdk.answer(sdk.payResult, null);
            }
        }

        @Override
        public void showFloating() {
            synchronized (sdk) {
                sdk.floating = true;
            }
        }

        @Override
        public void hideFloating() {
            synchronized (sdk) {
                sdk.floating = false;
            }
        }

        @Override
        public void uploadRole(String gameId, String serverId, String serverName, String roleName, String roleLevel,
                               String power) {
            synchronized (sdk) {
                sdk.role = Arrays.asList(gameId, serverId, serverName, roleName, roleLevel, power);
            }
        }

        @Override
        public void onDestroy() {
            synchronized (sdk) {
                sdk.floating = false;
            }
        }
    }
}
