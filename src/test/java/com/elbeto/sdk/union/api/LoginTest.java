package com.elbeto.sdk.union.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.elbeto.sdk.GameHarness;
import com.elbeto.sdk.app.core.SdkGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginGivesTheUserThatTheServerVerified() throws Exception {
        Activity activity = GameHarness.startGame();
        GameHarness game = new GameHarness();
        USDK.getInstance().login(activity, game);

        assertEquals("loginSuccess", game.next());
        // the login plugin stand-in signs in account "kw<gameId>"; the server names its user after it
        assertEquals("u_kw1024", game.bundle.getString("key_user_id"));
        assertEquals("kw1024", game.bundle.getString("key_user_name"));
        assertEquals("玩家kw1024", game.bundle.getString("key_user_nickname"));
        // Token and time are issued by the server, so only their presence is checked.
        assertFalse(game.bundle.getString("key_token").isEmpty());
        assertFalse(game.bundle.getString("key_unix_time").isEmpty());
        // The SDK drops the login listener once the login has been answered.
        assertNull(SdkGlobals.getLoginListener());
    }
}
