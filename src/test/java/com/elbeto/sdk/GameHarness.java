package com.elbeto.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.elbeto.sdk.app.core.ApiUrls;
import com.elbeto.sdk.stubserver.StubServer;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.USDK;
import com.weldatra.sdk.host.KWSDKHost;
import com.weldatra.sdk.host.update.HttpHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts a game activity on a fresh SDK against the stand-in server, and records what the SDK calls back. */
public class GameHarness implements OnLoginListener, OnPayListener, OnLogoutListener, OnExitListener {
    /**
     * Created lazily once and shared by every test, so tests must not assume they are its only
     * user.
     */
    private static StubServer server;

    /**
     * Callbacks may arrive off the test thread, so the list is copy-on-write and the bundle is
     * volatile.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public volatile Bundle bundle;

    /**
     * Synchronized so that concurrent first callers still share one server.
     */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer(0, null, null);
        }
        return server;
    }

    /**
     * A new game process, its activity not yet handed to the SDK: the SDK's singletons start empty, as they do
     * when the game starts; its update server has no new version.
     */
    public static Activity newGame() throws Exception {
        // Point the API and the update endpoints at the shared server before any SDK code reads
        // them.
        ApiUrls.apiBaseUrl = server().baseUrl() + "/api";
        HttpHelper.paysdkAddress = server().baseUrl();
        // Clear the singletons by reflection so no state leaks from an earlier test. The field
        // names must match those classes.
        Field host = KWSDKHost.class.getDeclaredField("instance");
        host.setAccessible(true);
        host.set(null, null);
        Field plugin = USDK.class.getDeclaredField("sdkPlugin");
        plugin.setAccessible(true);
        plugin.set(USDK.getInstance(), null);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new game process whose activity started the SDK, once its login plugin is loaded. */
    public static Activity startGame() throws Exception {
        Activity activity = newGame();
        USDK.getInstance().onCreate(activity);
        String action = activity.getPackageName() + ".kwsdk";
        // The plugin counts as loaded once a receiver for "<package>.kwsdk" is registered.
        waitFor(() -> shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.intentFilter.hasAction(action)));
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idle the looper so posted callbacks run, then sleep so background threads can
            // progress.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Waits for the first callback and gives it. */
    public String next() throws InterruptedException {
        // Only the first event is returned, so callers clear events before expecting another.
        waitFor(() -> !events.isEmpty());
        return events.get(0);
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        this.bundle = bundle;
        events.add("loginSuccess");
    }

    @Override
    public void onLoginFailed(String msg) {
        events.add("loginFailed:" + msg);
    }

    @Override
    public void onPaySuccess(Bundle bundle) {
        this.bundle = bundle;
        events.add("paySuccess");
    }

    @Override
    public void onPayFailed(String msg) {
        events.add("payFailed:" + msg);
    }

    @Override
    public void onPayCancel() {
        events.add("payCancel");
    }

    @Override
    public void onLogout(Bundle bundle) {
        this.bundle = bundle;
        events.add("logout");
    }

    @Override
    public void onExit() {
        events.add("exit");
    }
}
