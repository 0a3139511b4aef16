/*
 * Application subclass that, after RePlugin's base setup in super.onCreate, logs the name,
 * version, package name and path of each plugin RePlugin reports as installed.
 */
package com.weldatra.sdk.host;

import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.model.PluginInfo;

import java.util.List;

public class KWApplication extends RePluginApplication {
    public KWApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<PluginInfo> pluginInfoList = RePlugin.getPluginInfoList();
        for (PluginInfo pluginInfo : pluginInfoList) {
            Log.i("TAG：KWApplication", "onCreate():" + "插件名：" + pluginInfo.getName() + "\n" + "版本号：" + pluginInfo.getVersion() + "\n" + "包名：" + pluginInfo.getPackageName() + "\n" + "路径：" + pluginInfo.getPath());

        }
    }

    /**
     * Passes 0 to the RePluginApplication constructor whatever value i has.
     */
    public KWApplication(int i) {
        super(0);
    }
}
