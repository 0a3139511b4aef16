/*
 * Describes one HTTP request for HttpSender: URL parts, headers, body, method code and timeouts in
 * seconds.
 */
package com.elbeto.sdk.http;

import java.util.Hashtable;

import okhttp3.RequestBody;

public interface HttpRequestParams {
    /**
     * HttpSender sends any getMethod value other than this one as a POST carrying getBody.
     */
    static final int GET = 1;


    public String getQueryParams();

    public String getBaseUrl();

    public int getConnectTimeout();

    public Hashtable<String, String> getHeaders();

    public RequestBody getBody();

    public int getTimeout();

    public int getMethod();


}
