/*
 * Retrofit interface: getUserInfo substitutes userId into the JSON path, and login sends the
 * credentials as query parameters; both reply through the callback.
 */
package com.prirolia.qhhapp.api;

import com.prirolia.qhhapp.model.OAuthToken;
import com.prirolia.qhhapp.model.UserInfo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UserInfoService {

    @GET("/json/{userId}.json")
    void getUserInfo(@Path("userId") String userId, Callback<UserInfo> cb);

    @GET("/login")
    void login(@Query("username") String username, @Query("password") String pwd, Callback<OAuthToken> cb);
}
