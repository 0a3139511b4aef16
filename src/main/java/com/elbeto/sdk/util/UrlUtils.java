/*
 * Percent-encodes a whole string. Null or empty input becomes an empty string, and spaces come out
 * as %20 instead of +.
 */
package com.elbeto.sdk.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlUtils {

    public static String encodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return URLEncoder.encode(url).replace("+", "%20");
    }

}
