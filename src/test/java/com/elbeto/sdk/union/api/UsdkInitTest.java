package com.elbeto.sdk.union.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elbeto.sdk.GameHarness;
import com.weldatra.sdk.host.KWSDKHost;
import com.weldatra.sdk.plugin.KWPluginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsdkInitTest {

    @Test
    public void onCreateLoadsTheLoginPluginWithTheGameParams() throws Exception {
        GameHarness.startGame();
        // The plugin got game id 1024 from the shipped params, and nobody is logged in yet.
        assertEquals("1024", KWPluginSDK.getInstance().getGameId());
        assertFalse(KWSDKHost.getInstance().isLogin());
    }
}
