/*
 * Retrofit interface that fetches the app update list as an ApplicationInfo array.
 */
package com.prirolia.qhhapp.api;

import com.prirolia.qhhapp.model.ApplicationInfo;

import retrofit.Callback;
import retrofit.http.GET;

public interface ApplicationInfoService {

    @GET("/static/aqhapp/json/android_update.json")
    void getApplicationInfos(Callback<ApplicationInfo[]> cb);
}
