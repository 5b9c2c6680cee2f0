/*
 * Holds two string constants used as cache keys, each equal to its own name.
 */
package com.prirolia.qhhapp;

public class CoralConstants {

    public static final String SHARE_PREFERENCE_APPLICATION_INFO_KEY = "SHARE_PREFERENCE_APPLICATION_INFO_KEY"; //保存应用菜单信息的缓存key
    public static final String SHARE_PREFERENCE_FORE_SEA_LIFE = "SHARE_PREFERENCE_FORE_SEA_LIFE"; //保存海洋生活信息的缓存key
}
