package com.elbeto.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.elbeto.sdk.GameHarness;
import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.prefs.AppSettings;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.DebugPlugin;
import com.elbeto.sdk.union.plugin.KeWanYanSDKPlugin;
import com.elbeto.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginsManagerTest {

    @Test
    public void shippedConfigCreatesKeWanYanPluginInDebugMode() {
        // Start with debug off so the test shows that the shipped config turns it on.
        Logger.setDebug(false);
        Context context = RuntimeEnvironment.getApplication();
        AbsSDKPlugin plugin = PluginsManager.createSdkPlugin(context);
        assertTrue(plugin instanceof KeWanYanSDKPlugin);
        // Sdk id 10086 comes from the shipped config.
        assertEquals("10086", plugin.getSdkId());
        Logger.debug("tag", "debug on");
        assertEquals("debug on", ShadowLog.getLogsForTag("tag").get(0).msg);
        // The asset text comes back as is, including the trailing newline.
        assertEquals("{\"gameId\":\"1024\",\"gameName\":\"JzDemoGame\",\"gameAppId\":\"7F3A21C0\",\"gameKey\":\"b1c5d2e8a94f3067\"}\n",
                PluginsManager.readSdkParams(context));
    }

    @Test
    public void unknownPluginClassFallsBackToDebugPlugin() throws Exception {
        // A temp APK holding only a config that names a class that does not exist.
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/jz_sdk_plugin.cfg"));
            out.write("{\"plugin_name\":\"com.elbeto.sdk.union.plugin.NoSuchPlugin\",\"sdk_id\":\"7\"}".getBytes("UTF-8"));
        }
        // getAssets is overridden so the manager reads this config instead of the app's own.
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        AbsSDKPlugin plugin = PluginsManager.createSdkPlugin(context);
        assertTrue(plugin instanceof DebugPlugin);
        // The fallback reports sdk id 10000, not the 7 the config gave.
        assertEquals("10000", plugin.getSdkId());
    }

    @Test
    public void debugPluginLogsInTheDebugAccountOnly() throws Exception {
        SdkGlobals.setContext(RuntimeEnvironment.getApplication());
        GameHarness game = new GameHarness();
        // The debug plugin answers through the global login listener.
        SdkGlobals.setLoginListener(game);
        DebugPlugin plugin = new DebugPlugin(RuntimeEnvironment.getApplication());
        // An empty debug user name makes login fail.
        AppSettings.getInstance().setDebugUserName("");
        plugin.login(null);
        assertEquals("loginFailed:没有调试账号", game.next());

        // Clear so next() sees the second login's event, not the first.
        game.events.clear();
        AppSettings.getInstance().setDebugUserName("tester");
        plugin.login(null);
        assertEquals("loginSuccess", game.next());
        assertEquals("tester", game.bundle.getString("key_user_id"));
    }
}
