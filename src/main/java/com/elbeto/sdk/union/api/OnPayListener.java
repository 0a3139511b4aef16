package com.elbeto.sdk.union.api;

import android.os.Bundle;

public interface OnPayListener {
    /**
     * The bundle carries key_order_id, the order id the server assigned.
     */
    void onPaySuccess(Bundle bundle);

    void onPayFailed(String msg);

    void onPayCancel();
}
