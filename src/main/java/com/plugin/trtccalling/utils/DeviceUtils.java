/*
 * Builds a DeviceInfo from Build fields, the default locale's language code and the telephony
 * IMEI, turning a missing or refused IMEI into an empty string.
 */
package com.plugin.trtccalling.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.plugin.trtccalling.model.DeviceInfo;

import java.util.Locale;

public class DeviceUtils {

    /**
     * 获取设备信息
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        // Language is the bare code from Locale.getDefault, such as "zh", with no country part.
        return new DeviceInfo(Build.BRAND, Build.MODEL, Locale.getDefault().getLanguage(),
                Build.VERSION.RELEASE, getIMEI(context));
    }

    /**
     * "" without READ_PHONE_STATE, and on Android 10 and later, which refuses it to ordinary apps.
     */
    private static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null device id becomes "", so the IMEI handed to DeviceInfo is never null.
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
