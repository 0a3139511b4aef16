/*
 * Asks the update server about a newer plugin version. checkUpdate builds a GET URL from
 * KWSDKHost's config map and SDK version and sends it asynchronously to the caller's callback.
 * handleResponse then turns the reply body into the JSON text of its data object. One shared
 * instance serves all callers.
 */
package com.weldatra.sdk.host.update;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.sdk.host.KWSDKHost;

import java.util.Map;

import org.json.JSONObject;

/**
 * 向更新服务器（paysdk_address）查询login插件的新版本。
 */
public class HttpHelper {
    /** 更新服务器地址 */
    public static String paysdkAddress = "http://127.0.0.1:8642";

    private static final HttpHelper instance = new HttpHelper();

    public static HttpHelper getInstance() {
        return instance;
    }

    public void checkUpdate(RequestCallBack<String> callBack) {
        // The address and game id both come from this map.
        Map<String, String> map = KWSDKHost.getInstance().getMap();
        String address = map.get("paysdk_address");
        if (TextUtils.isEmpty(address)) {
            // Thrown to the caller before any request is sent when the address is null or empty.
            throw new IllegalStateException("paysdk_address is empty");
        }
        String url = address + "/sdk/update?game_id=" + map.get("paysdk_gameid")
                + "&sdk_version=" + KWSDKHost.getInstance().getMCSdkVersion();
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * 解析更新服务器的返回
     *
     * @return data中的版本信息
     * @throws Exception 返回失败或格式不对
     */
    public String handleResponse(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        // A missing code reads as 0 and so fails too, carrying msg or an empty message.
        if (jsonObject.optInt("code") != 200) {
            throw new Exception(jsonObject.optString("msg"));
        }
        // getJSONObject throws a JSONException when data is missing or is not an object.
        return jsonObject.getJSONObject("data").toString();
    }
}
