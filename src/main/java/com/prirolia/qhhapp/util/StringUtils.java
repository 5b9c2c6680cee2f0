/*
 * Blank test: null, "" and whitespace-only strings such as "  " all fail.
 */
package com.prirolia.qhhapp.util;

public class StringUtils {

    /**
     * 非null且不全是空白字符
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
