/*
 * Login callback that USDK.login stores in SdkGlobals before the plugin logs in.
 */
package com.elbeto.sdk.union.api;

import android.os.Bundle;

public interface OnLoginListener {
    void onLoginSuccess(Bundle bundle);

    void onLoginFailed(String msg);
}
