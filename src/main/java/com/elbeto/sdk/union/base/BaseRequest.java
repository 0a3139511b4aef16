/*
 * Request settings for the union server: a POST whose body is a JSON array with one object per
 * parameter table, sent to url or, when that is empty, ApiUrls.apiBaseUrl.
 */
package com.elbeto.sdk.union.base;

import android.text.TextUtils;

import com.elbeto.sdk.app.core.ApiUrls;
import com.elbeto.sdk.http.HttpRequestParams;

import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚合SDK接口请求：以POST发送参数对象组成的JSON数组。
 */
public class BaseRequest implements HttpRequestParams {
    private static final int POST = 2;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected String url;
    private ArrayList<Hashtable<String, Object>> params;

    public void setParams(ArrayList<Hashtable<String, Object>> params) {
        this.params = params;
    }

    public String getUrl() {
        // Filled lazily, so a subclass can set url first; otherwise the base address current at
        // the first call is kept for later calls.
        if (TextUtils.isEmpty(url)) {
            url = ApiUrls.apiBaseUrl;
        }
        return url;
    }

    @Override
    public String getBaseUrl() {
        return getUrl();
    }

    @Override
    public String getQueryParams() {
        return "";
    }

    @Override
    public int getConnectTimeout() {
        return 10;
    }

    @Override
    public Hashtable<String, String> getHeaders() {
        return null;
    }

    @Override
    public RequestBody getBody() {
        // setParams must run first. Each table becomes one object, in list order; for example, a
        // single table with cmd 1101 gives a one-element array holding that object.
        JSONArray array = new JSONArray();
        for (Hashtable<String, Object> item : params) {
            array.put(new JSONObject(item));
        }
        return RequestBody.create(JSON, array.toString());
    }

    @Override
    public int getTimeout() {
        return 30;
    }

    @Override
    public int getMethod() {
        return POST;
    }
}
