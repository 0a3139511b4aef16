/*
 * Stand-in for RePlugin's PluginInfo: one installed plugin.
 */
package com.qihoo360.replugin.model;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PluginInfo {
    private final String name;
    private final int version;
    private final String packageName;
    private final String path;
    public final Properties properties;
    public final Map<String, IBinder> binders = new HashMap<>();

    public PluginInfo(String name, int version, String packageName, String path, Properties properties) {
        this.name = name;
        this.version = version;
        this.packageName = packageName;
        this.path = path;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", version=" + version + ", packageName=" + packageName + ", path=" + path + "}";
    }
}
