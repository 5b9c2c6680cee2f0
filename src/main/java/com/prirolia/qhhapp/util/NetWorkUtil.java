/*
 * Answers connectivity questions from the ConnectivityManager's active network. Both public checks
 * fetch that network through one private helper and report false when no network is active.
 */
package com.prirolia.qhhapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network can be active while it is still connecting, so only isConnected counts it as
        // usable.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络是否为WIFI
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Checks only the network's type, not whether the Wi-Fi link has finished connecting.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The manager is looked up again on every call, and nothing is cached between calls.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
