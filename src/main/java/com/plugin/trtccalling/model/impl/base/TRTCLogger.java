/*
 * Static logging helpers that pass the tag and text unchanged to TXCLog at the matching level: e,
 * w, i or d.
 */
package com.plugin.trtccalling.model.impl.base;

import com.tencent.liteav.basic.log.TXCLog;

public class TRTCLogger {
    public static void e(String tag, String logs) {
        TXCLog.e(tag, logs);
    }

    public static void w(String tag, String logs) {
        TXCLog.w(tag, logs);
    }

    public static void i(String tag, String logs) {
        TXCLog.i(tag, logs);
    }

    public static void d(String tag, String logs) {
        TXCLog.d(tag, logs);
    }
}
