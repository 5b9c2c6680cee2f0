/*
 * Shows short messages. The Context overloads make a new Toast each time. The message-only
 * overload reuses one shared Toast built from the application context, and it suppresses the same
 * text when it is repeated within 2000 ms.
 */
package com.prirolia.qhhapp.util;

import android.content.Context;
import android.widget.Toast;

import com.prirolia.qhhapp.CoralApplication;

public class ToastUtil {

    protected static Toast toast = null;
    private static String oldMsg;
    private static long lastTime = 0;
    private static long thisTime = 0;


    /**
     * 显示 Toast
     *
     * @param ctx      上下文
     * @param msg      消息
     * @param duration 显示时间
     */
    public static void toast(Context ctx, String msg, int duration) {
        Toast.makeText(ctx, msg, duration).show();
    }


    public static void toast(Context ctx, int resId, int duration) {
        toast(ctx, ctx.getString(resId), duration);
    }


    public static void toast(Context ctx, String msg) {
        // 2000 is passed on as the Toast duration argument.
        toast(ctx, msg, 2000);
    }


    public static void toast(Context ctx, int resId) {
        toast(ctx, ctx.getString(resId));
    }


    public static void toast(String msg) {

        // Null or empty messages are ignored, and nothing is shown.
        if (msg != null && msg.length() > 0) {
            // Any message containing this phrase is replaced by a fixed substitute text before it
            // is shown.
            if (msg.contains("服务器错误")) {
                msg = "服务器有点忙，稍等会再试吧";
            }
            if (toast == null) {
                toast = Toast.makeText(CoralApplication.getAppContext(), msg,
                        Toast.LENGTH_SHORT);
                toast.show();
                lastTime = System.currentTimeMillis();
            } else {
                thisTime = System.currentTimeMillis();
                // A repeat of the previous text is shown again only when more than 2000 ms have
                // passed. A different text replaces the shared Toast's content and is shown at
                // once.
                if (msg.equals(oldMsg)) {
                    if (thisTime - lastTime > 2000) {
                        toast.show();
                    }
                } else {
                    oldMsg = msg;
                    toast.setText(msg);
                    toast.show();
                }
            }
            // This runs on every non-empty call, so the window is measured from the previous call
            // whether or not it was shown. For example, with lastTime at 10000, a repeat at 11500
            // is skipped, lastTime becomes 11500, and a repeat at 13000 is skipped again.
            lastTime = thisTime;
        }

    }
}
