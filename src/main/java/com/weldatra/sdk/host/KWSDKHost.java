/*
 * Bridges a game's Activity to a RePlugin plugin named "login", to which login, payment,
 * floating-window and role-upload calls are forwarded through an IKWSDK binder. init stores the
 * Activity and callback and runs an update check through HttpHelper; from its result the code
 * shows an update dialog, starts a silent download-and-install, or goes on to loadPlugin.
 * loadPlugin registers a broadcast receiver for results, binds the plugin's binder, hands it the
 * values stored by setParams, and starts the plugin's KWPluginSDK through its class loader.
 * Results come back as broadcasts that PluginResultReceiver turns into KWSDKCallBack calls. All
 * state lives in the one instance that getInstance creates lazily.
 */
package com.weldatra.sdk.host;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldatra.sdk.host.update.HttpHelper;
import com.weldatra.sdk.host.update.MCAppVersion;
import com.weldatra.sdk.host.update.UpdateDialogFragment;
import com.weldatra.sdk.plugin.IKWSDK;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KWSDKHost {
    private static final String TAG = "KWSDK";
    /**
     * Created on first use by getInstance; the constructor is private, so callers share this one
     * object.
     */
    private static KWSDKHost instance;
    private Activity mActivity;
    private PluginResultReceiver pluginResultReceiver;
    /**
     * Set when login is requested before the binder is usable, so that loadPlugin can start login
     * once it has bound.
     */
    private boolean isShowLogin;
    /**
     * Filled by setParams with the paysdk_* keys and read by loadPlugin to pass to the plugin.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Null until loadPlugin obtains the login plugin's binder; each forwarding method catches the
     * exception thrown while it is still null.
     */
    private IKWSDK ikwsdk;

    private KWSDKHost() {

    }

    public static KWSDKHost getInstance() {
        if (instance == null) {
            instance = new KWSDKHost();
        }
        return instance;
    }

    public Activity getContext() {
        return mActivity;
    }

    //获取版本号
    public String getMCSdkVersion() {
        return "5.0.0";
    }

    private KWSDKCallBack mKWSDKCallBack;

    public void init(Context context, KWSDKCallBack mcsdkCallBack) {
        // The context must be an Activity, or this cast throws; the Activity is used later for
        // receivers, files and the dialog's FragmentManager.
        mActivity = (Activity) context;
        mKWSDKCallBack = mcsdkCallBack;
        if (mcsdkCallBack!=null)
            Log.e("TAG", "init():"+mKWSDKCallBack.toString());
        try {
            // Every outcome except a shown update dialog ends in loadPlugin: a failed request, an
            // exception thrown here, or any exception in the success handler.
            HttpHelper.getInstance().checkUpdate(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("TAG", "onSuccess():"+responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(HttpHelper.getInstance().handleResponse(responseInfo.result));
                        // A missing is_update or is_force gives an empty string, so
                        // Integer.parseInt throws and the catch loads the plugin; for example,
                        // "is_update":"1","is_force":"0" parses to update type 1 and force type 0.
                        // getString also throws if official_url is absent.
                        MCAppVersion appVersion = new MCAppVersion().setVersionCode(jsonObject.optInt("version_id")).setVersionName(jsonObject.optString("version")).setIntro(jsonObject.optString("v_intro")).setUpdateType(Integer.parseInt(jsonObject.optString("is_update"))).setForceType(Integer.parseInt(jsonObject.optString("is_force"))).setSilent(jsonObject.optBoolean("isSilent")).setUrl(jsonObject.optString("url")).setCheckIntervalSeconds(jsonObject.optLong("check_interval_seconds")).setOfficialUrl(jsonObject.getString("official_url"));
                        // An update type other than 1, or no URL, means there is nothing to
                        // update; the throw sends control to loadPlugin in the catch.
                        if (appVersion.getUpdateType()!=1||TextUtils.isEmpty(appVersion.getUrl())) {
                            throw new Exception("不需要更新");
                        }
                        // For a forced, silent update the download runs in the background, and the
                        // throw still loads the current plugin at once instead of waiting for the
                        // download.
                        if (appVersion.getForceType()==1&&appVersion.isSilent()){
                            download(appVersion);
                            throw new Exception("后台下载");
                        }else {
                            // Only this branch skips loadPlugin in this callback.
                            UpdateDialogFragment.newInstance(appVersion).show(KWSDKHost.getInstance().getContext().getFragmentManager(), "update");
                        }
                    } catch (Exception ignored) {
                        //初始化login插件
                        loadPlugin();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    //初始化login插件
                    loadPlugin();
                }
            });
        } catch (Exception ignored) {
            //初始化login插件
            loadPlugin();
        }
    }
    private void download(final MCAppVersion mVersion) {
        // The target is the files directory plus login<versionCode>.jar; version code 12, for
        // example, gives files/login12.jar. Any older file at that path is deleted first.
        final File file = new File(mActivity.getFilesDir()+"/login"+mVersion.getVersionCode()+ ".jar");
        if (file.exists()) file.delete();
        new HttpUtils().download(mVersion.getUrl(), file.getPath(), new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // RePlugin.install returns null when installation fails, so the downloaded jar is
                // deleted only after a successful install.
                PluginInfo info = RePlugin.install(file.getAbsolutePath());
                if (info != null) {
                    Log.e("TAG", "强制静默更新-安装插件:"+info);
                    if (file.exists())file.delete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }

    //启动插件
    public void loadPlugin(){
        Log.e("TAG", "loadPlugin():");
        // Each call creates and registers a new receiver; onDestroy unregisters the one held in
        // this field.
        pluginResultReceiver = new PluginResultReceiver();
        // The action is the host package name plus ".kwsdk", for example com.example.game.kwsdk,
        // and the plugin must broadcast its results with this action.
        IntentFilter intentFilter = new IntentFilter(mActivity.getPackageName() + ".kwsdk");
        //设置优先级
        intentFilter.setPriority(Integer.MAX_VALUE);
        //只接收本应用（含插件）发出的广播
        if (Build.VERSION.SDK_INT >= 33)
            mActivity.registerReceiver(pluginResultReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        else
            mActivity.registerReceiver(pluginResultReceiver,intentFilter);
        //获取login插件的上下文
        Context context = RePlugin.fetchContext("login");
        // Without the plugin context the method stops here, with the receiver registered but no
        // binder, so the forwarding methods fail until a later call succeeds.
        if (context == null) {
            Toast.makeText(mActivity, "获取init生命周期失败", Toast.LENGTH_SHORT).show();
            return;
        }
        IBinder iBinder = RePlugin.fetchBinder("login", "login_binder");
        if (iBinder != null) {
            ikwsdk = IKWSDK.Stub.asInterface(iBinder);
            // These values come from setParams; any key not yet set is passed as null.
            String paysdk_promoteid = map.get("paysdk_promoteid");
            String paysdk_promotename = map.get("paysdk_promotename");
            String paysdk_gameid = map.get("paysdk_gameid");
            String paysdk_gamename = map.get("paysdk_gamename");
            String paysdk_gameappid = map.get("paysdk_gameappid");
            String paysdk_signkey = map.get("paysdk_signkey");
            String paysdk_address = map.get("paysdk_address");
            try {
                ikwsdk.setParams(paysdk_promoteid,paysdk_promotename, paysdk_gameid,paysdk_gamename, paysdk_gameappid, paysdk_signkey, paysdk_address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else
            Log.e("TAG", "setParams():null");
        //获取插件的类加载器
        ClassLoader classLoader = RePlugin.fetchClassLoader("login");
        if (classLoader != null) {
            //加载KWPluginSDK类
            try {
                // Reflection calls KWPluginSDK.getInstance() and then init(Context) on that
                // instance, so the plugin sets itself up with the host Activity.
                Class<?> aClass = classLoader.loadClass("com.weldatra.sdk.plugin.KWPluginSDK");
                Method init = aClass.getDeclaredMethod("init", Context.class);
                Method getInstance = aClass.getDeclaredMethod("getInstance");
                init.invoke(getInstance.invoke(null),mActivity);
                //将宿主中的类名映射到插件中的实现
                RePlugin.registerHookingClass("com.weldatra.sdk.permission.PermissionFragment", RePlugin.createComponentName("com.weldatra.sdk.plugin", "com.weldatra.sdk.permission.PermissionFragment"),null);
                RePlugin.registerHookingClass("com.weldatra.paysdk.dialog.LoginDialogFragment", RePlugin.createComponentName("com.weldatra.sdk.plugin", "com.weldatra.paysdk.dialog.LoginDialogFragment"),null);
                RePlugin.registerHookingClass("com.weldatra.paysdk.dialog.RegisterDialogFragment", RePlugin.createComponentName("com.weldatra.sdk.plugin", "com.weldatra.paysdk.dialog.RegisterDialogFragment"),null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else
            Log.e("TAG", "fetchClassLoader():null");
        // Replays a login request that arrived before the binder existed.
        if (isShowLogin){
            login();
        }

    }

    public void onDestroy() {
        try {
            // The plugin is told to tear down first; the receiver is then unregistered and the
            // field cleared, so a second call does not unregister again. Both steps share one try,
            // so an exception from ikwsdk.onDestroy skips the unregister.
            if (ikwsdk != null) ikwsdk.onDestroy();
            if (pluginResultReceiver!=null){
                mActivity.unregisterReceiver(pluginResultReceiver);
                pluginResultReceiver=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void login() {
        try {
            // If ikwsdk is null or the remote call fails, the flag makes loadPlugin call login
            // again after binding.
            ikwsdk.startLogin();
        } catch (Exception e) {
           isShowLogin = true;
        }

    }

    public void logout() {
        try {
            ikwsdk.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLogin(){
        boolean isLogin = false;
        try {
            // Stays false when the binder is not bound or the call throws.
            isLogin = ikwsdk.isLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLogin;
    }

    public void pay(OrderInfo orderInfo) {
        // These key names form the contract with the plugin's pay handler; productPrice carries
        // the order amount.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productName",orderInfo.getProductName());
            jsonObject.put("productPrice",orderInfo.getAmount());
            jsonObject.put("productDesc",orderInfo.getProductDesc());
            jsonObject.put("extendInfo",orderInfo.getExtendInfo());
            jsonObject.put("gameServerId",orderInfo.getGameServerId());
            jsonObject.put("serverName",orderInfo.getServerName());
            jsonObject.put("roleName",orderInfo.getRoleName());
            ikwsdk.pay(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an unbound binder, is reported to the game as pay result 18,
            // a code the plugin can also broadcast; this needs the non-null callback given to
            // init.
            mKWSDKCallBack.onPayResult(18);
        }
    }

    public void showFloating(){
        try {
            ikwsdk.showFloating();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideFloating(){
        try {
            ikwsdk.hideFloating();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Map<String, String> getMap() {
        return map;
    }

    public void setParams(String paysdk_promoteid,String paysdk_promotename, String paysdk_gameid,String paysdk_gamename, String paysdk_gameappid, String paysdk_signkey) {
        map.put("paysdk_promoteid",paysdk_promoteid);
        map.put("paysdk_promotename",paysdk_promotename);
        map.put("paysdk_gameid",paysdk_gameid);
        map.put("paysdk_gamename",paysdk_gamename);
        map.put("paysdk_gameappid",paysdk_gameappid);
        map.put("paysdk_signkey",paysdk_signkey);
        // paysdk_address is not a parameter; it is copied from HttpHelper.paysdkAddress. These
        // values reach the plugin only if this runs before loadPlugin.
        map.put("paysdk_address",HttpHelper.paysdkAddress);
    }

    public void uploadRole(String gameId, String serverId, String serverName, String roleName, String roleLevel, String compatPower) {
        try {
            ikwsdk.uploadRole(gameId, serverId, serverName, roleName, roleLevel, compatPower);
            Log.e("TAG", "onReceive():战力的提交");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "onReceive():"+e.getMessage());

        }
    }

    private class PluginResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For an ordered broadcast, this stops the result from reaching receivers of lower
            // priority.
            abortBroadcast();
            // Without a callback from init, results are consumed and dropped.
            if (mKWSDKCallBack == null)
                return;
            // A missing code extra gives 0, which falls to default and is ignored.
            int code = intent.getIntExtra("code", 0);
            Log.e("TAG", "onReceive():");
            switch (code) {
                //登录结果
                case 33:
                case 34:
                    String data = intent.getStringExtra("data");
                    GPUserResult mLoginUser = new GPUserResult();
                    JSONObject obj = null;
                    try {
                        // Empty or missing data still calls onLoginResult, with a GPUserResult
                        // whose fields are unset; invalid JSON throws before any field is set, so
                        // it leaves them all unset too.
                        if (!TextUtils.isEmpty(data)) {
                            obj = new JSONObject(data);
                            mLoginUser.setAccount(obj.optString("account"));
                            mLoginUser.setAccountNo(obj.optString("accountNo"));
                            mLoginUser.setSign(obj.optString("sign"));
                            mLoginUser.setTimeStamp(obj.optString("timeStamp"));
                            mLoginUser.setToken(obj.optString("token"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("TAG", "onReceive():"+mKWSDKCallBack.toString());
                    mKWSDKCallBack.onLoginResult(code, mLoginUser);
                    break;
                //支付结果
                case 17:
                case 18:
                case 19:
                    mKWSDKCallBack.onPayResult(code);
                    break;
                //切换账号
                case 49:
                    mKWSDKCallBack.onSwitchAccount();
                    break;
                //实名认证
                case 65:
                    String certifyData = intent.getStringExtra("data");
                    try {
                        // If the payload does not parse, the exception is caught and no
                        // certification callback is made.
                        JSONObject jsonObject = new JSONObject(certifyData);
                        String idCard = jsonObject.optString("idCard");
                        String realName = jsonObject.optString("realName");
                        int age = jsonObject.optInt("age");
                        // The noAuthen value is read from the payload's own data key.
                        String noAuthen = jsonObject.optString("data");
                        mKWSDKCallBack.onCertifyResult(code, idCard,realName,age,noAuthen);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 66:
                    // Code 66 reports certification with null identity fields and age 0.
                    mKWSDKCallBack.onCertifyResult(code, null,null,0,null);
                    break;
                default:
                    break;
            }
        }
    }
}
