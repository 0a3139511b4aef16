/*
 * Holds the union server base address that BaseRequest falls back to.
 */
package com.elbeto.sdk.app.core;

public class ApiUrls {
    /** 聚合SDK服务器接口地址 */
    public static String apiBaseUrl = "http://127.0.0.1:8642/api";
}
