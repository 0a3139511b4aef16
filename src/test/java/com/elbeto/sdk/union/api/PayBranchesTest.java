package com.elbeto.sdk.union.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.H5PayActivity;
import com.elbeto.sdk.GameHarness;
import com.elbeto.sdk.app.core.ApiUrls;
import com.elbeto.sdk.app.core.CallbackNotifier;
import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.app.core.TopActivityMonitor;
import com.elbeto.sdk.prefs.AppSettings;
import com.elbeto.sdk.union.plugin.KeWanYanSDKPlugin;
import com.tencent.mm.ui.WXPayActivity;
import com.weldatra.sdk.plugin.KWPluginSDK;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayBranchesTest {
    private final GameHarness game = new GameHarness();

    @After
    public void unpaid() {
        // The pay result lives in a singleton, so reset it to 19 (cancel) for the next test.
        KWPluginSDK.getInstance().setPayResult(19);
    }

    @Test
    public void unpaidIsACancelAndAFailedPaymentFails() throws Exception {
        Activity activity = PayTest.loggedIn(game);
        USDK.getInstance().pay(activity, PayTest.payInfo(), game);
        // The default result 19 means cancel.
        assertEquals("payCancel", game.next());

        game.events.clear();
        // 18 means failure.
        KWPluginSDK.getInstance().setPayResult(18);
        USDK.getInstance().pay(activity, PayTest.payInfo(), game);
        assertEquals("payFailed:支付失败", game.next());
    }

    @Test
    public void orderThatTheServerRefusesOrCannotTakeFails() throws Exception {
        Activity activity = PayTest.loggedIn(game);
        PayInfo free = PayTest.payInfo();
        // The server refuses a zero price before the plugin is asked.
        free.setPrice(BigDecimal.ZERO);
        USDK.getInstance().pay(activity, free, game);
        assertEquals("payFailed:金额错误", game.next());

        game.events.clear();
        // With the API unreachable, creating the order itself fails.
        ApiUrls.apiBaseUrl = "http://127.0.0.1:1/api";
        USDK.getInstance().pay(activity, PayTest.payInfo(), game);
        assertEquals("payFailed:下单失败.", game.next());
    }

    @Test
    public void payWithoutServerPayDataFails() throws Exception {
        Activity activity = GameHarness.startGame();
        SdkGlobals.setPayListener(game);
        // Calling the plugin directly skips order creation, so there is no server pay data.
        new KeWanYanSDKPlugin(activity).pay(activity, PayTest.payInfo());
        assertEquals("payFailed:server pay data is null", game.next());
    }

    @Test
    public void payWithoutRoleUsesTheReportedOne() throws Exception {
        Activity activity = PayTest.loggedIn(game);
        RoleInfo role = new RoleInfo();
        role.setServerId("s9");
        role.setServerName("九区");
        role.setRoleId("r9");
        role.setRoleName("法师");
        USDK.getInstance().reportRoleInfo(role);
        // The PayInfo has no role, so the last reported role must fill the order.
        PayInfo payInfo = new PayInfo();
        payInfo.setPrice(BigDecimal.ONE);
        USDK.getInstance().pay(activity, payInfo, game);
        // Only the order sent to the plugin is checked, not the result.
        game.next();

        JSONObject order = new JSONObject(KWPluginSDK.getInstance().getLastOrder());
        assertEquals("s9", order.getString("gameServerId"));
        assertEquals("九区", order.getString("serverName"));
        assertEquals("法师", order.getString("roleName"));
    }

    @Test
    public void payAppSeenWhilePayingBecomesTheLastPayType() throws Exception {
        GameHarness.startGame();
        // Monitoring restarts for each payment. The pay activity seen on top sets the type: 1 for
        // H5PayActivity, 2 for WXPayActivity.
        TopActivityMonitor.startMonitoring();
        Robolectric.buildActivity(H5PayActivity.class).setup();
        CallbackNotifier.notifyPaySuccess();
        assertEquals(1, AppSettings.getInstance().getLastPayType());

        TopActivityMonitor.startMonitoring();
        Robolectric.buildActivity(WXPayActivity.class).setup();
        CallbackNotifier.notifyPaySuccess();
        assertEquals(2, AppSettings.getInstance().getLastPayType());
    }
}
