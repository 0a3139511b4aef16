/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier, searching the packages
 * collected by init. Each nested class resolves every one of its fields once, in its static
 * initializer, the first time the class is used. init must therefore run before any nested class
 * is touched; otherwise the lookup walks a null package list and the class initializer fails. A
 * name that no listed package defines yields 0, and that 0 stays in the field.
 */
package com.elbeto.sdk.util;

import android.content.Context;

import java.util.ArrayList;

public final class ResourceIds {

    /** 应用安装包名 */
    private static ArrayList<String> packageNames;

    /** app上下文 */
    private static Context appContext;

    /**
     * 获取由aapt生成的资源id
     *
     * @param id 字段名
     * @param type 资源类型
     * @return 资源id，未找到时为0
     */
    private static int getResourceId(String id, String type) {
        // Tries the packages in list order and stops at the first nonzero id, so when several
        // packages define the same name, the earliest one wins.
        int resId = 0;
        for (String packageName : packageNames) {
            resId = appContext.getResources().getIdentifier(id, type, packageName);
            if (resId != 0) {
                break;
            }
        }
        return resId;
    }

    /**
     * Stores the application context rather than the passed one, so an Activity passed in is not
     * held statically. The package list is created only on the first call. Later calls replace the
     * context but keep the original list, so calling again from another package adds no package to
     * search.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (packageNames == null) {
            packageNames = new ArrayList<String>();
            packageNames.add(context.getPackageName());
        }
    }

    /**
     * Statements here run once, top to bottom, on first use of the class. The resolved values are
     * not refreshed afterwards, even if init later changes the context.
     */
    public static final class ColorRes {

        static {
            getResourceId("", "color");
            getResourceId("jz_color_333333", "color");
        }

        public static int color666666 = getResourceId("jz_color_666666", "color");

        static {
            getResourceId("", "color");
        }

        public static int colorPlaceholder1 = getResourceId("", "color");

        public static int colorPlaceholder2 = getResourceId("", "color");

        public static int colorPlaceholder3 = getResourceId("", "color");

        static {
            getResourceId("jz_color_transparent", "color");
        }

        public static int colorWhite = getResourceId("jz_color_white", "color");

        static {
            getResourceId("jz_common_black", "color");
            getResourceId("jz_title_color", "color");
        }

    }

    /**
     * View ids looked up with findViewById, for example by WebFragment for its progress bar and
     * WebView. A lookup that fails leaves the field at 0.
     */
    public static final class IdRes {
        public static int btnPay = getResourceId("jz_btn_pay", "id");

        public static int commonDialogBottomBar = getResourceId("jz_common_dialog_bottom_bar", "id");

        public static int commonDialogBtnCancel = getResourceId("jz_common_dialog_btn_cancel", "id");

        public static int commonDialogBtnDivider = getResourceId("jz_common_dialog_btn_divider", "id");

        public static int commonDialogBtnOk = getResourceId("jz_common_dialog_btn_ok", "id");

        public static int commonDialogContent = getResourceId("jz_common_dialog_content", "id");

        public static int commonDialogTitleBar = getResourceId("jz_common_dialog_title_bar", "id");

        public static int commonDialogTitleText = getResourceId("jz_common_dialog_title_text", "id");

        static {
            getResourceId("jz_common_title_bar", "id");
        }

        public static int etPassword = getResourceId("jz_et_password", "id");

        public static int etUsername = getResourceId("jz_et_username", "id");

        public static int fragmentContainer = getResourceId("jz_fragment_container", "id");

        public static int layerBackImage = getResourceId("jz_layer_back_image", "id");

        public static int layerTitleText = getResourceId("jz_layer_title_text", "id");

        public static int progress = getResourceId("jz_progress", "id");

        public static int tvAlipay = getResourceId("jz_tv_alipay", "id");

        public static int tvDialogMessage = getResourceId("jz_tv_dialog_message", "id");

        public static int tvGotoLogin = getResourceId("jz_tv_goto_login", "id");

        public static int tvGotoRegister = getResourceId("jz_tv_goto_register", "id");

        public static int tvPayIntro = getResourceId("jz_tv_pay_intro", "id");

        public static int tvPayMoney = getResourceId("jz_tv_pay_money", "id");

        public static int tvUseTestAccount = getResourceId("jz_tv_use_test_account", "id");

        public static int tvWechat = getResourceId("jz_tv_wechat", "id");

        public static int vStatusBar = getResourceId("jz_v_status_bar", "id");

        public static int webView = getResourceId("jz_webView", "id");

    }

    /**
     * Layout ids; fragmentWeb is the value WebFragment returns from getLayoutId.
     */
    public static final class LayoutRes {
        public static int activityDebugPay = getResourceId("jz_activity_debug_pay", "layout");

        public static int commonDialog = getResourceId("jz_common_dialog", "layout");

        public static int commonDialogText = getResourceId("jz_common_dialog_text", "layout");

        public static int commonTitleBar = getResourceId("jz_common_title_bar", "layout");

        public static int dialogDebugLogin = getResourceId("jz_dialog_debug_login", "layout");

        public static int dialogDebugRegister = getResourceId("jz_dialog_debug_register", "layout");

        public static int dialogPaySelect = getResourceId("jz_dialog_pay_select", "layout");

        public static int fragmentContainerBase = getResourceId("jz_fragment_container_base", "layout");

        public static int fragmentWeb = getResourceId("jz_fragment_web", "layout");

    }

    /**
     * Style ids, resolved on first use in the same top-to-bottom order as the other nested
     * classes.
     */
    public static final class StyleRes {
        static {
            getResourceId("", "style");
        }

        public static int dialogStyle = getResourceId("JzSDKUnionDialog", "style");

        static {
            getResourceId("JzSDKUnion.Divider", "style");
            getResourceId("JzSDKUnion.Divider.Horizontal", "style");
            getResourceId("JzSDKUnion.Divider.Vertical", "style");
            getResourceId("JzSDKUnion.Permission", "style");
            getResourceId("JzSDKUnion.TranslucentStatus", "style");
        }

    }
}
