/*
 * A callback landing screen that closes itself as soon as it is created, so control returns to the
 * screen underneath.
 */
package com.prirolia.qhhapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调页面：立即关闭，返回应用
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
