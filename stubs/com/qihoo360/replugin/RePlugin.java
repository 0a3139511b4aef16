/*
 * Stand-in for the RePlugin plug-in framework (com.qihoo360.replugin), which no registry serves.
 * It keeps the list of installed plugins: the built-in ones, installed when the application starts
 * (RePluginApplication.onCreate), and those installed from a plugin file by install(path); a newer version of a
 * plugin replaces the older one. A plugin's classes run in the host's class loader.
 *
 * A plugin file of this stand-in is a text file of Java properties:
 *   name=login
 *   version=1
 *   packageName=com.weldatra.sdk.plugin
 *   binder.<binder name>=<class of the binder, with a public no-argument constructor>
 */
package com.qihoo360.replugin;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class RePlugin {
    /** The built-in plugins, as plugin files */
    private static final String[] BUILT_IN = {
            "name=login\nversion=1\npackageName=com.weldatra.sdk.plugin\n"
                    + "binder.login_binder=com.weldatra.sdk.plugin.KWPluginSDK$LoginBinder\n"
    };

    private static final Map<String, PluginInfo> plugins = new LinkedHashMap<>();
    private static final Map<String, ComponentName> hookingClasses = new HashMap<>();
    private static Context appContext;

    static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        for (String builtIn : BUILT_IN) {
            Properties properties = new Properties();
            try {
                properties.load(new StringReader(builtIn));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            install(properties, "builtin:" + properties.getProperty("name"));
        }
    }

    /** Installs a plugin file; gives null when it can't be read or is not newer than the installed version. */
    public static PluginInfo install(String path) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
            return install(properties, path);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static synchronized PluginInfo install(Properties properties, String path) {
        String name = properties.getProperty("name");
        if (name == null) {
            return null;
        }
        PluginInfo info = new PluginInfo(name, Integer.parseInt(properties.getProperty("version")),
                properties.getProperty("packageName"), path, properties);
        PluginInfo installed = plugins.get(name);
        if (installed != null && installed.getVersion() >= info.getVersion()) {
            return null;
        }
        plugins.put(name, info);
        return info;
    }

    public static synchronized List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>(plugins.values());
    }

    public static synchronized Context fetchContext(String pluginName) {
        return plugins.containsKey(pluginName) ? appContext : null;
    }

    public static synchronized ClassLoader fetchClassLoader(String pluginName) {
        return plugins.containsKey(pluginName) ? RePlugin.class.getClassLoader() : null;
    }

    /** The plugin's binder of that name, created once for each installed version. */
    public static synchronized IBinder fetchBinder(String pluginName, String binderName) {
        PluginInfo info = plugins.get(pluginName);
        String className = info == null ? null : info.properties.getProperty("binder." + binderName);
        if (className == null) {
            return null;
        }
        IBinder binder = info.binders.get(binderName);
        if (binder == null) {
            try {
                binder = (IBinder) fetchClassLoader(pluginName).loadClass(className).newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            info.binders.put(binderName, binder);
        }
        return binder;
    }

    /** Maps a host class name to the plugin's component that implements it. */
    public static synchronized void registerHookingClass(String hostClassName, ComponentName target, Class<?> notFoundClass) {
        hookingClasses.put(hostClassName, target);
    }

    public static ComponentName createComponentName(String pluginName, String className) {
        return new ComponentName(pluginName, className);
    }
}
