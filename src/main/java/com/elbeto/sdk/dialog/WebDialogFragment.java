/*
 * Wraps the payment web page in a dialog. newInstance stores the URL under "EXTRA_WEB_URL", and
 * the content fragment is a PayConfirmDialogFragment given those same arguments. Touches outside
 * do not cancel it, and showing it again under a tag first removes any fragment already under that
 * tag.
 */
package com.elbeto.sdk.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;

import com.elbeto.sdk.app.ui.base.BaseDialogFragment;
import com.elbeto.sdk.app.ui.base.BaseFragment;

public class WebDialogFragment extends BaseDialogFragment {

    public static WebDialogFragment newInstance(String url) {
        WebDialogFragment dialogFragment = new WebDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_WEB_URL", url);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected BaseFragment createContentFragment() {
        // Passes the whole argument bundle on, so the URL key reaches the web fragment unchanged.
        return PayConfirmDialogFragment.newInstance(getArguments());
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removing the old instance keeps one dialog per tag; commitAllowingStateLoss lets this
        // run even after state has been saved.
        if(manager != null && manager.findFragmentByTag(tag)!=null){
            manager.beginTransaction().remove(manager.findFragmentByTag(tag)).commitAllowingStateLoss();
        }
        super.show(manager, tag);
    }

}
