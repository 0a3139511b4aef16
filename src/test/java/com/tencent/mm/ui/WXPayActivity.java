package com.tencent.mm.ui;

import android.app.Activity;

/**
 * Declares no members of its own; everything comes from Activity.
 */
public class WXPayActivity extends Activity {
}
