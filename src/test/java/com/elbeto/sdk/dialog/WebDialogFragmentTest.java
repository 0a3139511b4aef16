package com.elbeto.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.elbeto.sdk.GameHarness;
import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.util.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebDialogFragmentTest {
    private final GameHarness game = new GameHarness();

    /** Shows the pay page, goes back from it and answers the question with that button. */
    private WebDialogFragment payAndAnswer(Activity activity, int button) {
        // The dialog answers through the global pay listener, so it is set before showing.
        SdkGlobals.setPayListener(game);
        WebDialogFragment.newInstance("https://pay.example.invalid/order").show(activity.getFragmentManager(), "web");
        // Run the pending fragment transaction so findFragmentByTag can find it.
        ShadowLooper.idleMainLooper();
        WebDialogFragment dialog = (WebDialogFragment) activity.getFragmentManager().findFragmentByTag("web");
        WebView webView = (WebView) dialog.getDialog().findViewById(ResourceIds.IdRes.webView);
        assertEquals("https://pay.example.invalid/order", shadowOf(webView).getLastLoadedUrl());

        // Going back asks whether the payment finished instead of closing at once.
        dialog.getDialog().findViewById(ResourceIds.IdRes.layerBackImage).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否已完成支付？", shadowOf(question).getMessage());
        question.getButton(button).performClick();
        // Let the answer's posted work run before callers inspect events.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void paidClosesTheDialogAndTellsTheGame() throws Exception {
        Activity activity = GameHarness.startGame();
        payAndAnswer(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals("[paySuccess]", game.events.toString());
        // A positive answer also removes the fragment.
        assertNull(activity.getFragmentManager().findFragmentByTag("web"));
    }

    @Test
    public void notPaidIsACancel() throws Exception {
        Activity activity = GameHarness.startGame();
        payAndAnswer(activity, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("[payCancel]", game.events.toString());
    }
}
