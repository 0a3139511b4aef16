/*
 * Base for pages hosted in BaseDialogFragment: subclasses give a layout id, and the helpers set
 * the title, show toasts and reveal the view. The default onBackPressed returns false, which lets
 * the host dialog close.
 */
package com.elbeto.sdk.app.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbeto.sdk.util.ResourceIds;
import com.elbeto.sdk.util.ToastUtils;

/**
 * 页面基类，放在{@link BaseDialogFragment}中显示。
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected void setTitleText(String title) {
        // Before the view exists, or when the title id does not find a TextView, nothing is set.
        View titleText = getView() == null ? null : getView().findViewById(ResourceIds.IdRes.layerTitleText);
        if (titleText instanceof TextView) {
            ((TextView) titleText).setText(title);
        }
    }

    protected void showToast(String message) {
        ToastUtils.showToast(message);
    }

    protected void showContentView() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    protected void showErrorView() {
        // Only a toast is shown; no view is changed.
        showToast("页面加载失败");
    }

    /**
     * 返回键
     *
     * @return 已处理返回true，否则关闭页面
     */
    public boolean onBackPressed() {
        return false;
    }

    /** 承载页面的弹窗 */
    protected BaseDialogFragment getPageHost() {
        // Valid only when this page is a child of a BaseDialogFragment; other parents make the
        // cast fail, and with no parent it returns null.
        return (BaseDialogFragment) getParentFragment();
    }
}
