/*
 * Reads the app's display label and its version name from the PackageManager.
 */
package com.elbeto.sdk.util;

import android.content.Context;

import com.elbeto.sdk.app.core.SdkGlobals;

public class AppInfo {

    /** 应用名称 */
    public static String getAppName(Context context) {
        // loadLabel gives a CharSequence, which String.valueOf turns into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** 应用版本名，取不到时为空字符串 */
    public static String getVersion() {
        // A null context here fails inside the try below and so also gives the empty string.
        Context context = SdkGlobals.getContext();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
