package com.prirolia.qhhapp.ui;

import android.app.Activity;

/**
 * 原生应用（转账、支付）的占位页面
 */
public class Transfer extends Activity {
}
