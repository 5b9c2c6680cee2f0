/*
 * Draws a round 跳过 button whose ring shrinks as a countdown runs, and reports each step to one
 * listener. start schedules a Runnable on a main-thread Handler that lowers progress by one,
 * redraws and notifies, then reposts itself until progress reaches 0, so 100 steps span
 * timeMillis. Detaching the view removes the pending step, which stops the countdown.
 */
package com.prirolia.qhhapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形倒计时跳过按钮：进度在设定时间内从100减到0，在主线程回调
 */
public class CircleProgressbar extends View {

    private static final String TEXT = "跳过";

    // 倒计时总时长（毫秒）
    private int timeMillis = 3000;
    /**
     * Starts at 100, so the ring is drawn whole before start is called.
     */
    private int progress = 100;
    private int progressLineWidth = 8;
    private int progressColor = Color.WHITE;

    /**
     * Passed back unchanged in every onProgress call, so one listener can tell several bars apart.
     */
    private int listenerWhat;
    private OnCountdownProgressListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress--;
            invalidate();
            if (listener != null) {
                listener.onProgress(listenerWhat, progress);
            }
            if (progress > 0) {
                // Each step is timed from startTime rather than from the last step, so delays do
                // not add up. With timeMillis 3000 the next step after progress 99 is due at
                // startTime + 3000 * 2 / 100 = 60 ms, so step k falls at 30k ms and the last at
                // 3000 ms.
                handler.postAtTime(this, startTime + (long) timeMillis * (101 - progress) / 100);
            }
        }
    };

    public CircleProgressbar(Context context) {
        super(context);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeMillis(int timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listenerWhat = what;
        this.listener = listener;
    }

    /**
     * 从100开始倒计时
     */
    public void start() {
        // Drops any pending step, so calling start again restarts from 100 instead of running two
        // chains.
        handler.removeCallbacks(tick);
        progress = 100;
        invalidate();
        startTime = SystemClock.uptimeMillis();
        handler.postAtTime(tick, startTime + timeMillis / 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 页面关闭后停止倒计时
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时默认 48dp
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // resolveSize keeps an exact size from the layout and caps the 48 dp default at an AT_MOST
        // limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke width so the ring's outer edge stays inside the smaller side.
        float radius = size / 2f - progressLineWidth / 2f;

        // 半透明底色
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawCircle(cx, cy, radius, paint);

        // 剩余进度圆环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressColor);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at 12 o'clock (-90 degrees) and sweeps 360 * progress / 100 degrees; for example,
        // progress 75 gives 270.
        canvas.drawArc(arcRect, -90, 360f * progress / 100, false, paint);

        // 文字
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(TEXT, cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }
}
