/*
 * Creates an order on the union server on a worker thread and, if that succeeds, posts the channel
 * plugin's pay call through CallbackNotifier.post. A failure at the server step goes straight to
 * CallbackNotifier.notifyPayFailed, and the plugin is never asked to pay. One shared instance
 * keeps the last order id.
 */
package com.elbeto.sdk.app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.elbeto.sdk.prefs.AppSettings;
import com.elbeto.sdk.task.PayTask;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.util.Logger;

/**
 * 下单：在服务器创建订单后调用渠道支付。
 */
public final class OrderSubmitter {
    private static final OrderSubmitter instance = new OrderSubmitter();
    /**
     * Volatile because the worker thread writes it and other threads read it through getOrderId;
     * it keeps the previous order's id until a new order succeeds.
     */
    private volatile String orderId;

    private OrderSubmitter() {
    }

    public static OrderSubmitter getInstance() {
        return instance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void submit(final Activity activity, final AbsSDKPlugin plugin, final PayInfo payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfo user = plugin.getCurrentUser();
                AbsSDKPlugin.PayResponse response = new PayTask().pay(user == null ? "" : user.getUserId(), 0,
                        payInfo.getPrice(), nonNull(payInfo.getCpOrderId()), nonNull(payInfo.getServerId()),
                        nonNull(payInfo.getRoleId()), nonNull(payInfo.getRoleName()), nonNull(payInfo.getExt()), "",
                        AppSettings.getInstance().getLastPayType(), 0, 0);
                // A null response and an unsuccessful one are both failures; an empty server
                // message is replaced by the fixed fallback text.
                if (response == null || !response.isSuccess()) {
                    String msg = response == null || TextUtils.isEmpty(response.getMsg()) ? "下单失败." : response.getMsg();
                    Logger.error("--submit order fail: " + msg);
                    CallbackNotifier.notifyPayFailed(msg);
                    return;
                }
                orderId = response.getOrderId();
                // Stored on the caller's PayInfo so the plugin receives the server's pay data with
                // the rest of the order.
                payInfo.setServerPayData(response.getPayData());
                CallbackNotifier.post(new Runnable() {
                    @Override
                    public void run() {
                        // Monitoring starts before plugin.pay so that activities shown during
                        // payment are recorded from the first one.
                        TopActivityMonitor.startMonitoring();
                        plugin.pay(activity, payInfo);
                    }
                });
            }
        }).start();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
