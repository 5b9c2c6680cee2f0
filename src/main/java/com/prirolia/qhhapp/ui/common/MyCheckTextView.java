/*
 * Makes a span of text act as a link: a tap opens WebViewActivity with the stored url and title as
 * extras, and drawing paints the span blue and underlined.
 */
package com.prirolia.qhhapp.ui.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的链接文字，点击后在 WebViewActivity 中打开
 */
public class MyCheckTextView extends ClickableSpan {

    private Context mContext;
    private String mUrl, mTitle;

    public MyCheckTextView(Context mContext, String url, String title) {
        this.mContext = mContext;
        this.mUrl = url;
        this.mTitle = title;
    }

    @Override
    public void onClick(View widget) {
        // The extra keys "url" and "title" match the ones WebViewActivity.onCreate reads back.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", mUrl);
        intent.putExtra("title", mTitle);
        mContext.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#1E90FF"));
        ds.setUnderlineText(true);
    }
}
