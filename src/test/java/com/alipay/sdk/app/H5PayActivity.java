package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Only its class name matters: seeing it on top while paying makes the last pay type 1.
 */
public class H5PayActivity extends Activity {
}
