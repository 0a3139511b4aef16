/*
 * Reads a whole text file from the app's assets through FileUtil.readText, which closes the
 * stream.
 */
package com.elbeto.sdk.util;

import android.content.Context;

public class ResourceUtil {

    /**
     * 读取assets下的配置文件
     *
     * @return 文件内容，读取失败时为空字符串
     */
    public static String readConfig(Context context, String fileName) {
        try {
            return FileUtil.readText(context.getAssets().open(fileName));
        } catch (Exception e) {
            Logger.error("readConfig " + fileName + " fail: " + e.getMessage());
            return "";
        }
    }
}
