package com.elbeto.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.app.ui.base.VisibilityTarget;
import com.elbeto.sdk.visibility.VisibilityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test runs on a fresh Robolectric application; toasts and log lines are read back through
 * its shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void appRunsInItsMainProcess() {
        assertTrue(CommonUtils.isMainProcess(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void toastIsShownOnTheMainThread() {
        SdkGlobals.setContext(RuntimeEnvironment.getApplication());
        ToastUtils.showToast("支付成功");
        // Runs the tasks queued on the main looper, so a toast posted to the main thread exists
        // before it is read back.
        ShadowLooper.idleMainLooper();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlsAreEncodedWithSpacesAsPercent20() {
        // A space becomes %20 rather than '+', and '&' and '=' become %26 and %3D; an empty input
        // gives an empty output.
        assertEquals("a%20b%26c%3D1", UrlUtils.encodeUrl("a b&c=1"));
        assertEquals("", UrlUtils.encodeUrl(""));
    }

    @Test
    public void visibilityStackGivesTheTopmost() {
        // A shared instance: the last check needs it empty once both targets are removed, so
        // entries left by other code would make it fail.
        VisibilityStack stack = VisibilityStack.getInstance();
        VisibilityTarget first = new VisibilityTarget() {
        };
        VisibilityTarget second = new VisibilityTarget() {
        };
        stack.push(first);
        stack.push(second);
        assertSame(second, stack.peek());
        stack.remove(second);
        assertSame(first, stack.peek());
        stack.remove(first);
        // Peeking at an empty stack gives null rather than throwing.
        assertNull(stack.peek());
    }

    @Test
    public void debugLogsOnlyWhenSwitchedOn() {
        Logger.setDebug(false);
        Logger.debug("jz", "off");
        Logger.setDebug(true);
        Logger.debug("jz", "on");
        // Only the line logged with debug on reaches ShadowLog, so the tag holds one entry.
        assertEquals(1, ShadowLog.getLogsForTag("jz").size());
        assertEquals("on", ShadowLog.getLogsForTag("jz").get(0).msg);
    }
}
