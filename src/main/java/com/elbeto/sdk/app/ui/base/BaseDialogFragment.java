/*
 * Dialog shell that inflates a container layout and, when the container is empty, adds the page
 * from createContentFragment into it. The back key goes to that page's onBackPressed before the
 * dialog closes itself.
 */
package com.elbeto.sdk.app.ui.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.sdk.util.ResourceIds;

/**
 * 弹窗基类，在jz_fragment_container_base中显示{@link #createContentFragment()}创建的页面。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract BaseFragment createContentFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ResourceIds.StyleRes.dialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Other keys return false, so the dialog's normal key handling still runs.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Back down and up events are both consumed, but only the up event acts, so one
                // press closes the dialog or goes back once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // The page in the container must be a BaseFragment, or this cast throws.
                    BaseFragment content = (BaseFragment) getChildFragmentManager()
                            .findFragmentById(ResourceIds.IdRes.fragmentContainer);
                    if (content == null || !content.onBackPressed()) {
                        close();
                    }
                }
                return true;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.fragmentContainerBase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager restores the page into the container, so adding again
        // would stack a second page.
        if (getChildFragmentManager().findFragmentById(ResourceIds.IdRes.fragmentContainer) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(ResourceIds.IdRes.fragmentContainer, createContentFragment()).commit();
        }
    }

    public BaseDialogFragment getPageController() {
        return this;
    }

    /** 关闭弹窗 */
    public void close() {
        // Allowing state loss lets close work after the activity has saved its state, where plain
        // dismiss throws.
        dismissAllowingStateLoss();
    }
}
