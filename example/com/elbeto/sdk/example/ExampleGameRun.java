/*
 * Drives GameActivity under Robolectric until it finishes itself or 30 seconds pass, then asserts
 * that it finished and tears it down. setup() runs create, start and resume, and create is what
 * starts the login chain.
 */
package com.elbeto.sdk.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Runs the example game under Robolectric until it finishes, against the union server at ApiUrls.apiBaseUrl. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        long end = System.currentTimeMillis() + 30000;
        while (!game.get().isFinishing() && System.currentTimeMillis() < end) {
            // Runs tasks queued on the main looper, so work handed back to the main thread can
            // reach the activity; the 20 ms sleep gives worker threads time between passes.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("the game did not finish", game.get().isFinishing());
        game.pause().stop().destroy();
    }
}
