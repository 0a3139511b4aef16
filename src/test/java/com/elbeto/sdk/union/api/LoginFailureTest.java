package com.elbeto.sdk.union.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.elbeto.sdk.GameHarness;
import com.elbeto.sdk.app.core.ApiUrls;
import com.elbeto.sdk.app.core.SdkGlobals;
import com.weldatra.sdk.host.KWSDKHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFailureTest {
    private final GameHarness game = new GameHarness();

    @Test
    public void pluginRefusingTheLoginFails() throws Exception {
        Activity activity = GameHarness.startGame();
        // the plugin can't log in without a game id
        KWSDKHost.getInstance().setParams("0", "", "", "", "", "");
        // Reload so the plugin picks up the empty game id.
        KWSDKHost.getInstance().loadPlugin();
        USDK.getInstance().login(activity, game);
        assertEquals("loginFailed:渠道SDK登录失败", game.next());
    }

    @Test
    public void serverRefusingTheTokenFailsWithItsMessage() throws Exception {
        Activity activity = GameHarness.startGame();
        // Set directly, since the broadcast bypasses USDK.login.
        SdkGlobals.setLoginListener(game);
        // the plugin answers a login without a token
        activity.sendOrderedBroadcast(new Intent(activity.getPackageName() + ".kwsdk").putExtra("code", 33)
                .putExtra("data", "{\"accountNo\":\"kw1\"}"), null);
        assertEquals("loginFailed:token无效", game.next());
    }

    @Test
    public void unreachableServerFails() throws Exception {
        Activity activity = GameHarness.startGame();
        // Set after startGame, because newGame points the API back at the shared server.
        ApiUrls.apiBaseUrl = "http://127.0.0.1:1/api";
        USDK.getInstance().login(activity, game);
        assertEquals("loginFailed:登录失败.", game.next());
    }

    @Test
    public void loginBeforeThePluginIsLoadedHappensOnceItIs() throws Exception {
        Activity activity = GameHarness.newGame();
        // the update check is under way: the plugin is loaded when it ends
        USDK.getInstance().onCreate(activity);
        // Called before the plugin has loaded; the login must still run once loading ends.
        USDK.getInstance().login(activity, game);
        assertEquals("loginSuccess", game.next());
    }
}
