package com.prirolia.qhhapp.api;

import android.content.res.AssetManager;

import com.prirolia.qhhapp.model.ApplicationInfo;
import com.prirolia.qhhapp.model.OAuthToken;
import com.prirolia.qhhapp.model.UserInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import retrofit.Callback;
import retrofit.RetrofitError;

public class MockService implements ApplicationInfoService,UserInfoService {

    private AssetManager assetManager;

    public MockService(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public void getApplicationInfos(Callback<ApplicationInfo[]> cb) {

        try {
            InputStream inputStream = assetManager.open("mock-server/json/app.json");
            Reader reader = new InputStreamReader(inputStream);

            Gson gson = new Gson();
            ApplicationInfo[] applicationInfos = gson.fromJson(reader, ApplicationInfo[].class);
            reader.close();

            // Success is reported with a null Response, because no HTTP exchange takes place.
            cb.success(applicationInfos, null);
        } catch (IOException e) {
            cb.failure(RetrofitError.unexpectedError("", e));
        }
    }

    @Override
    public void getUserInfo(String userId, Callback<UserInfo> cb){
        try {
            // The user id becomes the file name: id "42" reads mock-server/json/42.json, and a
            // missing file reaches the failure callback.
            InputStream inputStream = assetManager.open("mock-server/json/" + userId + ".json");
            Reader reader = new InputStreamReader(inputStream);

            Gson gson = new Gson();
            UserInfo userInfo = gson.fromJson(reader, UserInfo.class);
            reader.close();

            cb.success(userInfo, null);
        }catch (IOException e){
            cb.failure(RetrofitError.unexpectedError("",e));
        }
    }

    @Override
    public void login(String userId, String pwd, Callback<OAuthToken> cb) {
        // The username and password are ignored, and every call gets the same token pair.
        OAuthToken token = new OAuthToken();
        token.setAccessToken("ABCD");
        token.setRefreshToken("ABCE");
        cb.success(token,null);
    }
}
