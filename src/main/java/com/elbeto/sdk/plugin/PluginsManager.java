/*
 * Builds the SDK's plugin objects by reflection from JSON config files read through ResourceUtil.
 * Each file names a class in "plugin_name" plus settings copied onto the new instance. Splash and
 * application plugins come back null when the config is empty or parsing, loading or construction
 * fails. The SDK plugin falls back to a DebugPlugin and is never null. Splash and SDK plugin
 * classes need a constructor taking a Context, and the application plugin needs a no-argument one.
 */
package com.elbeto.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.elbeto.sdk.util.Logger;
import com.elbeto.sdk.util.ResourceUtil;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.AbsSplashPlugin;
import com.elbeto.sdk.union.bridge.DebugPlugin;
import com.elbeto.sdk.union.bridge.ISDKApplication;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

public class PluginsManager {
    public static AbsSplashPlugin createSplashPlugin(Context context){
        AbsSplashPlugin splashPlugin = null;
        String pluginStr = ResourceUtil.readConfig(context, "jz_splash_plugin.cfg");
        Logger.d("PluginsManager.createSplashPlugin->pluginStr="+pluginStr);
        // An empty or missing config means no splash plugin.
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject jsonObject = new JSONObject(pluginStr);
                String pluginName = jsonObject.optString("plugin_name", "");
                String gameLaunchActivityName = jsonObject.optString("game_launch_activity", "");
                // Orientation and full-screen flags stay strings, defaulting to "0" and "1"; the
                // delay defaults to 2000 ms.
                String screenOrientation = jsonObject.optString("screen_orientation", "0");
                String isFullScreen = jsonObject.optString("is_full_screen", "1");
                String extra = jsonObject.optString("extra", "");
                long delayTime = jsonObject.optLong("delay_time", 2 * 1000L);

                // An empty plugin_name makes Class.forName throw, which lands in the catch and
                // yields null.
                Class<?> clazz = Class.forName(pluginName);
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                // A class that is not an AbsSplashPlugin fails the cast and also ends in null.
                splashPlugin = (AbsSplashPlugin) constructor.newInstance(context);
                splashPlugin.setGameLaunchActivityString(gameLaunchActivityName);
                splashPlugin.setScreenOrientationString(screenOrientation);
                splashPlugin.setIsFullScreen(isFullScreen);
                splashPlugin.setDelayTime(delayTime);
                splashPlugin.setExtra(extra);
            } catch (Exception e) {
                e.printStackTrace();
                splashPlugin = null;
            }
        }
        return splashPlugin;
    }
    public static ISDKApplication createApplicationPlugin(Context context){
        ISDKApplication applicationPlugin = null;
        String pluginStr = ResourceUtil.readConfig(context, "jz_application_plugin.cfg");
        Logger.d("PluginsManager.createProxyApplicationPlugin->pluginStr="+pluginStr);
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject jsonObject = new JSONObject(pluginStr);
                String pluginName = jsonObject.optString("plugin_name", "");
                // Unlike the other two factories, an empty class name is checked up front and
                // simply leaves the result null.
                if (!TextUtils.isEmpty(pluginName)) {
                    Class<?> clazz = Class.forName(pluginName);
                    applicationPlugin = (ISDKApplication)clazz.newInstance();
                    // The whole JSON text, not just the parsed name, is handed to the plugin so it
                    // can read its own settings.
                    applicationPlugin.onApplicationPluginCreate(pluginStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                applicationPlugin = null;
            }
        }
        return applicationPlugin;
    }

    /**
     * 创建TSDK Plugin
     */
    public static AbsSDKPlugin createSdkPlugin(Context context){
        AbsSDKPlugin sdkPlugin = null;
        String pluginStr = ResourceUtil.readConfig(context, "jz_sdk_plugin.cfg");
        Logger.d("PluginsManager.createSDKPlugin->pluginStr="+pluginStr);
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject jsonObject = new JSONObject(pluginStr);
                String pluginName = jsonObject.optString("plugin_name", "");
                String sdkId = jsonObject.optString("sdk_id", "");
                String isDebug = jsonObject.optString("is_debug", "");
                String extra = jsonObject.optString("extra", "");

                // Debug logging turns on only for the exact string "1", before the class is
                // loaded, so it stays on even if loading then fails.
                if ("1".equals(isDebug)) {
                    Logger.setDebug(true);
                }

                Class<?> clazz = Class.forName(pluginName);
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                sdkPlugin = (AbsSDKPlugin) constructor.newInstance(context);
                sdkPlugin.setSdkId(sdkId);
                sdkPlugin.setIsDebug(isDebug);
                sdkPlugin.setExtra(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers an empty config, bad JSON and a missing class or constructor; the fallback gets
        // SDK id "10000" but no extra value or debug flag.
        if (null == sdkPlugin) {
            // 未能创建插件时使用调试插件
            sdkPlugin = new DebugPlugin(context);
            sdkPlugin.setSdkId("10000");
        }

        return sdkPlugin;
    }

    /**
     * 读取sdk参数
     */
    public static String readSdkParams(Context context) {
        // Returned as read, without parsing; callers interpret the text.
        String sdkParams = ResourceUtil.readConfig(context, "jz_tsdk_params.cfg");
        Logger.d("PluginsManager.readSDKParams->sdkParams=" + sdkParams);
        return sdkParams;
    }
}
