package com.elbeto.sdk.union.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elbeto.sdk.GameHarness;
import com.elbeto.sdk.app.core.OrderSubmitter;
import com.weldatra.sdk.plugin.KWPluginSDK;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** A started game whose player logged in. */
    static Activity loggedIn(GameHarness game) throws Exception {
        Activity activity = GameHarness.startGame();
        USDK.getInstance().login(activity, game);
        // Wait for the login answer and clear it, so callers see only later events.
        game.next();
        game.events.clear();
        return activity;
    }

    /** 6.5 yuan for the role that the game gives. */
    static PayInfo payInfo() {
        PayInfo payInfo = new PayInfo();
        payInfo.setPrice(new BigDecimal("6.50"));
        payInfo.setProductName("60元宝");
        payInfo.setServerId("s1");
        payInfo.setServerName("一区");
        payInfo.setRoleId("r1");
        payInfo.setRoleName("剑客");
        return payInfo;
    }

    @After
    public void unpaid() {
        // Reset the singleton's pay result to 19 (cancel) so later tests start unpaid.
        KWPluginSDK.getInstance().setPayResult(19);
    }

    @Test
    public void paidOrderReachesTheGameWithTheServersOrderId() throws Exception {
        // 17 makes the plugin report success.
        KWPluginSDK.getInstance().setPayResult(17);
        GameHarness game = new GameHarness();
        USDK.getInstance().pay(loggedIn(game), payInfo(), game);

        assertEquals("paySuccess", game.next());
        String orderId = OrderSubmitter.getInstance().getOrderId();
        assertEquals(orderId, game.bundle.getString("key_order_id"));
        JSONObject order = new JSONObject(KWPluginSDK.getInstance().getLastOrder());
        // The price reaches the plugin in hundredths: 6.50 becomes 650.
        assertEquals(650, order.getInt("productPrice"));
        // The server's order id is passed to the plugin as extendInfo.
        assertEquals(orderId, order.getString("extendInfo"));
        assertEquals("60元宝", order.getString("productName"));
        assertEquals("s1", order.getString("gameServerId"));
    }
}
