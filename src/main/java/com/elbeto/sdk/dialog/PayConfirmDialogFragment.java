/*
 * Hosts a payment web page in a WebFragment and, when the user tries to leave, asks whether
 * payment is done. The answer is reported through CallbackNotifier as success or cancel, and then
 * the page controller closes the page. The back image in the layout and the system back key both
 * lead to the same yes/no prompt. Back presses first step back through the WebView history.
 */
package com.elbeto.sdk.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.elbeto.sdk.app.core.CallbackNotifier;
import com.elbeto.sdk.util.ResourceIds;
import com.elbeto.sdk.web.WebFragment;

public class PayConfirmDialogFragment extends WebFragment {

    /**
     * Arguments are attached only when non-null, so a null bundle leaves the fragment with no
     * arguments at all.
     */
    public static PayConfirmDialogFragment newInstance(Bundle args) {
        PayConfirmDialogFragment fragment = new PayConfirmDialogFragment();
        if (null != args) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the WebView's JavaScript timers, which apply to every WebView in the process;
        // the null check covers a WebView that does not exist yet.
        if (getWebView() != null) {
            getWebView().resumeTimers();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back image may be absent from the layout; then nothing is wired here and only the
        // back key shows the prompt.
        View backIv = view.findViewById(ResourceIds.IdRes.layerBackImage);

        if (backIv != null) {
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The prompt asks whether payment has been completed. "Paid" reports success
                    // and "Not paid" reports cancel, and each button notifies before closing the
                    // page.
                    new AlertDialog.Builder(getActivity()).setMessage("是否已完成支付？")
                            .setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CallbackNotifier.notifyPaySuccess();
                                    getPageHost().getPageController().close();
                                }
                            }).setNegativeButton("未支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CallbackNotifier.notifyPayCancel();
                            getPageHost().getPageController().close();
                        }
                    }).create().show();
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks web history. The prompt appears only once there is no page left to go
        // back to; for example, after two in-page navigations the third back press asks.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        }else {
            new AlertDialog.Builder(getActivity()).setMessage("是否已完成支付？")
                    .setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CallbackNotifier.notifyPaySuccess();
                            getPageHost().getPageController().close();
                        }
                    }).setNegativeButton("未支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CallbackNotifier.notifyPayCancel();
                    getPageHost().getPageController().close();
                }
            }).create().show();
        }
        // Returns true in both branches, so the host treats back as consumed and does not pop the
        // page itself.
        return true;
    }

}
