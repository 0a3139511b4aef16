/*
 * Shows toasts from any thread by posting a message to a Handler bound to the main Looper. The
 * Handler builds the Toast there, using the context from SdkGlobals. The two public methods differ
 * only in the duration they carry in arg1.
 */
package com.elbeto.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.elbeto.sdk.app.core.SdkGlobals;

public class ToastUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Context context = SdkGlobals.getContext();
            // A what value of 1 marks a toast request. Any other kind of message, or one without a
            // String payload, is ignored, so passing a null message shows nothing.
            if (msg.what == 1 && msg.obj != null && msg.obj instanceof String) {
                Toast.makeText(context, (String) msg.obj, msg.arg1).show();
            }
        }
    };

    public static void showToast(String message) {
        Message msg = mainHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = Toast.LENGTH_SHORT;
        msg.obj = message;
        msg.sendToTarget();
    }

    public static void showLongToast(String message) {
        Message msg = mainHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = Toast.LENGTH_LONG;
        msg.obj = message;
        msg.sendToTarget();
    }

}
