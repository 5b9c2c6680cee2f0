/*
 * Sets the content view from the subclass's getLayout right after the platform onCreate, so
 * subclasses can find their views once super.onCreate returns.
 */
package com.prirolia.qhhapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 基础Activity：子类通过 getLayout() 提供布局
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
    }

    /**
     * 布局资源id
     */
    public abstract int getLayout();
}
