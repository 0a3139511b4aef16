/*
 * Sends blocking HTTP calls with OkHttp, built from an HttpRequestParams, and hands a successful
 * response body to the callback as bytes. Each attempt builds a fresh client with the request's
 * timeouts and a fresh Request. When retry is enabled, a failed attempt is retried once after a
 * two-second pause. Errors, including non-2xx status, are thrown, so callers must run this off the
 * main thread and handle failure.
 */
package com.elbeto.sdk.http;

import android.text.TextUtils;

import com.elbeto.sdk.util.Logger;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpSender {

    /**
     * Single attempt; any failure is rethrown to the caller.
     */
    public static void send(HttpRequestParams request, ResponseCallback<Object> callback) throws Exception {
        sendWithRetry(request,callback, false);
    }

    private static Request buildRequest(HttpRequestParams request) throws Exception{
        Request.Builder r = null;
        String url = request.getBaseUrl();
        String query = request.getQueryParams();
        if(!TextUtils.isEmpty(url)){
            if(url.contains("?")){
                url = url + "&" + query;
            }else{
                url = url + "?" + query;
            }
        }
        Logger.d("request",url);
        Request.Builder builder = new Request.Builder();

        if(request.getMethod() == HttpRequestParams.GET)
            r = builder.url(url).get();
        else
            r = builder.url(url).post(request.getBody());
        //Header
        r.header("Connection", "Keep-Alive")
         .header("User-Agent", getUserAgent());
        Hashtable<String, String> headers = request.getHeaders();
        if(headers !=null && headers.size() > 0){
            for (String key : headers.keySet()) {
                r.addHeader(key,headers.get(key));
            }
        }
        return r.build();
    }

    public static void sendWithRetry(HttpRequestParams request, ResponseCallback<Object> callback, boolean withRetry) throws Exception {
        // Two attempts in total. The first failure raises tryTime to 1 and, with retry on, sleeps
        // and loops; the second raises it to 2 and is rethrown.
        int TRY_TIME = 2;
        int tryTime = 0;
        while(true ){
            OkHttpClient client = createClient(request);
            try{
                Response response = client.newCall(buildRequest(request)).execute();
                if(response.isSuccessful()){
                    if(callback != null){
                        // The body is read fully into memory; only onBytes is called here.
                        callback.onBytes(response.body().bytes());
                    }
                }else {
                    response.close();
                    // A non-2xx status becomes an exception, so it takes the same retry path as a
                    // network error.
                    throw new IllegalStateException("error statusCode(" + response + ")");
                }
                break;
            }catch (Exception e){
                e.printStackTrace();

                tryTime++;
                if(!withRetry || tryTime>= TRY_TIME)
                    throw e;
                try {
                    // An interrupt during the pause is swallowed and the retry goes ahead.
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    // ignore
                }
                if (!withRetry || tryTime >= TRY_TIME) {
                    break;
                }
            }
        }
    }

    private static OkHttpClient createClient(HttpRequestParams request){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // All three timeouts are in seconds; connect uses getConnectTimeout, while read and write
        // both use getTimeout.
        builder.connectTimeout(request.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(request.getTimeout(),TimeUnit.SECONDS)
                .writeTimeout(request.getTimeout(),TimeUnit.SECONDS);
        return builder.build();

    }

    public static String getUserAgent() {
        return "Android";
    }

}
