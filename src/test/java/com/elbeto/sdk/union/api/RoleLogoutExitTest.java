package com.elbeto.sdk.union.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elbeto.sdk.GameHarness;
import com.elbeto.sdk.stubserver.StubServer;
import com.weldatra.sdk.plugin.KWPluginSDK;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RoleLogoutExitTest {
    private final GameHarness game = new GameHarness();

    @Test
    public void reportedRoleReachesThePluginAndTheServer() throws Exception {
        PayTest.loggedIn(game);
        StubServer server = GameHarness.server();
        // The server is shared, so count earlier reports and inspect only this test's report.
        int reports = server.roleReports.size();
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("30");
        USDK.getInstance().reportRoleInfo(role);

        // The order matters: game id, server id, server name, role name, level, then a trailing
        // "0".
        assertEquals(Arrays.asList("1024", "s1", "一区", "剑客", "30", "0"), KWPluginSDK.getInstance().getRole());
        // The server report is sent asynchronously, so wait for it.
        GameHarness.waitFor(() -> server.roleReports.size() > reports);
        JSONObject report = server.roleReports.get(reports);
        assertEquals("u_kw1024", report.getString("userid"));
        assertEquals("r1", report.getString("role"));
    }

    @Test
    public void switchingAccountLogsTheUserOut() throws Exception {
        Activity activity = PayTest.loggedIn(game);
        USDK.getInstance().setOnLogoutListener(game);
        // A logout through the plugin returns as the game's logout, with the logged-in user's id
        // and token.
        USDK.getInstance().logout(activity);
        assertEquals("logout", game.next());
        assertEquals("u_kw1024", game.bundle.getString("key_user_id"));
        assertFalse(game.bundle.getString("key_token").isEmpty());
    }

    @Test
    public void exitCallsTheGameBack() throws Exception {
        Activity activity = GameHarness.startGame();
        USDK.getInstance().exit(activity, new RoleInfo(), game);
        // exit answers before it returns, so no wait is needed.
        assertEquals("[exit]", game.events.toString());
    }

    @Test
    public void finishedActivityHearsNoMoreOfThePlugin() throws Exception {
        Activity activity = GameHarness.startGame();
        USDK.getInstance().setOnLogoutListener(game);
        activity.finish();
        // After onDestroy the activity's receiver is gone, so the broadcast below must reach no
        // listener.
        USDK.getInstance().onDestroy(activity);
        activity.sendOrderedBroadcast(new Intent(activity.getPackageName() + ".kwsdk").putExtra("code", 49), null);
        ShadowLooper.idleMainLooper();
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void onlyThisAppsBroadcastsReachTheGame() throws Exception {
        Activity activity = GameHarness.startGame();
        String action = activity.getPackageName() + ".kwsdk";
        // Every receiver for the action must be registered not exported, so other apps cannot
        // deliver plugin results.
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction(action))
                .allMatch(receiver -> (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
    }

    @Test
    public void realNameResultIsLoggedWithoutTheIdentity() throws Exception {
        Activity activity = GameHarness.startGame();
        // 65 is certified and 66 not certified. The log may hold only code and age, never the id
        // card or name; 66 carries no data, so its age is 0.
        activity.sendOrderedBroadcast(new Intent(activity.getPackageName() + ".kwsdk").putExtra("code", 65)
                .putExtra("data", "{\"idCard\":\"1101\",\"realName\":\"张三\",\"age\":20,\"data\":\"\"}"), null);
        ShadowLooper.idleMainLooper();
        activity.sendOrderedBroadcast(new Intent(activity.getPackageName() + ".kwsdk").putExtra("code", 66), null);
        ShadowLooper.idleMainLooper();
        String logs = ShadowLog.getLogsForTag("KeWanYanSDKPlugin").toString();
        assertTrue(logs, logs.contains("onCertifyResult->code:65|age:20"));
        assertTrue(logs, logs.contains("onCertifyResult->code:66|age:0"));
        assertFalse(logs, logs.contains("1101") || logs.contains("张三"));
    }
}
