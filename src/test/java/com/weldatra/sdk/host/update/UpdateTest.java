package com.weldatra.sdk.host.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;

import com.elbeto.sdk.GameHarness;
import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.stubserver.StubServer;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.USDK;
import com.elbeto.sdk.union.plugin.KeWanYanSDKPlugin;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final GameHarness game = new GameHarness();

    /**
     * Version of the installed "login" plugin, or 0 when none is installed.
     */
    private static int installedVersion() {
        for (PluginInfo info : RePlugin.getPluginInfoList()) {
            if ("login".equals(info.getName())) {
                return info.getVersion();
            }
        }
        return 0;
    }

    /** A version newer than the installed login plugin, offered by an update server of its own. */
    private static JSONObject newVersion(String force, boolean silent) throws Exception {
        // One above the installed version, so the server always offers an update: installed 3
        // gives version_id 4.
        return new JSONObject().put("version_id", installedVersion() + 1).put("version", "5.1.0")
                .put("v_intro", "修复支付问题").put("is_update", "1").put("is_force", force).put("isSilent", silent)
                .put("check_interval_seconds", 3600).put("official_url", "https://example.invalid");
    }

    /** Starts the game against that update server and asks for a login at once. */
    private Activity start(JSONObject version) throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        StubServer server = new StubServer(0, null, version);
        // Set after the server starts because it needs the chosen port. The server keeps this same
        // object, so its update answer includes the url.
        version.put("url", server.baseUrl() + "/plugin/login.jar");
        Activity activity = GameHarness.newGame();
        // Set before onCreate and login so that the requests they send reach this server.
        HttpHelper.paysdkAddress = server.baseUrl();
        USDK.getInstance().onCreate(activity);
        USDK.getInstance().login(activity, game);
        return activity;
    }

    @Test
    public void forcedSilentUpdateInstallsInTheBackground() throws Exception {
        JSONObject version = newVersion("1", true);
        Activity activity = start(version);
        // A forced silent update shows no dialog, so login succeeds first and the install finishes
        // later.
        assertEquals("loginSuccess", game.next());
        GameHarness.waitFor(() -> installedVersion() == version.optInt("version_id"));
        // After the install no downloaded copy such as login4.jar is left in the files directory.
        assertFalse(new File(activity.getFilesDir(), "login" + installedVersion() + ".jar").exists());
    }

    @Test
    public void updateChosenInTheDialogInstallsThenLoads() throws Exception {
        JSONObject version = newVersion("0", false);
        Activity activity = start(version);
        GameHarness.waitFor(() -> activity.getFragmentManager().findFragmentByTag("update") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("update")).getDialog();
        assertEquals("发现新版本 5.1.0", shadowOf(dialog).getTitle());
        assertEquals("修复支付问题", shadowOf(dialog).getMessage());
        // The game hears nothing until the dialog is answered.
        assertEquals(0, game.events.size());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("loginSuccess", game.next());
        assertEquals(version.optInt("version_id"), installedVersion());
    }

    @Test
    public void payWhileTheDialogIsOpenFails() throws Exception {
        // The update dialog is still open when the payment starts.
        Activity activity = start(newVersion("0", false));
        GameHarness.waitFor(() -> activity.getFragmentManager().findFragmentByTag("update") != null);
        SdkGlobals.setPayListener(game);
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{\"money\":\"100\",\"attach\":\"o1\"}");
        new KeWanYanSDKPlugin(activity).pay(activity, payInfo);
        assertEquals("payFailed:支付失败", game.next());
    }

    @Test
    public void answerWithoutOfficialUrlLoadsTheInstalledPlugin() throws Exception {
        JSONObject version = newVersion("0", false);
        // Without official_url the installed plugin is kept, so login succeeds and the version
        // stays the same.
        version.remove("official_url");
        int installed = installedVersion();
        start(version);
        assertEquals("loginSuccess", game.next());
        assertEquals(installed, installedVersion());
    }
}
