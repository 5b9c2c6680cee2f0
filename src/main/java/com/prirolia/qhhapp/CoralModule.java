/*
 * Dagger 1 module that builds the app's shared helpers, web service clients and managers from the
 * Application that CoralApplication passes in. ResourceUtil sits at the bottom, with ConfigUtil
 * and the preferences helper built on it. ApplicationUtil combines ConfigUtil with the signature
 * verifier, and the two services and ApplicationInfoManager depend on ConfigUtil. Methods marked
 * @Singleton run once per graph, while the two service providers run on every request.
 */
package com.prirolia.qhhapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64InputStream;

import com.prirolia.qhhapp.api.ApplicationInfoService;
import com.prirolia.qhhapp.api.MockService;
import com.prirolia.qhhapp.api.UserInfoService;
import com.prirolia.qhhapp.manager.AccountInfoManager;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.ui.Account;
import com.prirolia.qhhapp.ui.AccountInfoFragment;
import com.prirolia.qhhapp.ui.AppsFragment;
import com.prirolia.qhhapp.ui.CoralLoginActivity;
import com.prirolia.qhhapp.ui.MainActivity;
import com.prirolia.qhhapp.ui.UpdateService;
import com.prirolia.qhhapp.ui.adapters.AppsGridAdapter;
import com.prirolia.qhhapp.ui.adapters.MainViewAdapter;
import com.prirolia.qhhapp.ui.dialog.DownloadManager;
import com.prirolia.qhhapp.util.ApplicationUtil;
import com.prirolia.qhhapp.util.ConfigUtil;
import com.prirolia.qhhapp.util.PreferenceUtil;
import com.prirolia.qhhapp.util.ResourceUtil;
import com.prirolia.qhhapp.util.SignatureVerifyUtil;
import com.google.common.io.ByteStreams;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Singleton;

import retrofit.RestAdapter;

/**
 * Dagger 依赖提供模块
 * 
 */
@Module(
        injects = {
                MainActivity.class,
                CoralLoginActivity.class,
                AppsFragment.class,
                AppsGridAdapter.class,
                MainViewAdapter.class,
                AccountInfoFragment.class,
                Account.class,
                UpdateService.class,
                DownloadManager.class}
        )
public class CoralModule {

    // Source of resources, assets, strings and shared preferences for every provider below.
    private Application application;

    public CoralModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    ResourceUtil provideResourceUtil() {
        return new ResourceUtil(application);
    }

    @Provides
    @Singleton
    ConfigUtil provideConfigUtil(ResourceUtil resUtil) {
        return new ConfigUtil(resUtil);
    }

    @Provides
    @Singleton
    PreferenceUtil providePreferenceUtil(ResourceUtil resUtil) {
        // The preferences file name comes from a string resource, and the file is private to this
        // app.
        SharedPreferences pref = application.getSharedPreferences(
                resUtil.getString(R.string.pref_name), Context.MODE_PRIVATE);
        return new PreferenceUtil(resUtil, pref);
    }

    @Provides
    @Singleton
    SignatureVerifyUtil provideSignatureVerifyUtil() {
        final Resources resources = application.getResources();
        final InputStream rawResource = resources.openRawResource(R.raw.java_rsa_pub);
        byte[] keybytes = null;

        try {
            // The raw resource is read as Base64 text and decoded while it is copied into a byte
            // array.
            keybytes = ByteStreams.toByteArray(new Base64InputStream(rawResource, android.util.Base64.CRLF));
            rawResource.close();
        } catch (IOException e) {
            // On an IOException the trace is printed and keybytes stays null, which is what
            // SignatureVerifyUtil then receives.
            e.printStackTrace();
        }
        return new SignatureVerifyUtil(keybytes);
    }

    @Provides
    @Singleton
    ApplicationUtil provideApplicationUtil(ConfigUtil configUtil, SignatureVerifyUtil signatureVerifyUtil) {
        return new ApplicationUtil(application, configUtil, signatureVerifyUtil);
    }


    @Provides
    ApplicationInfoService provideApplicationInfoService(ConfigUtil configUtil) {
        // When ConfigUtil turns the mock server on, answers come from a MockService over the app's
        // assets rather than the network; the same class serves both service interfaces.
        if (configUtil.isMockServerEnabled()) {
            return new MockService(application.getAssets());
        }

        // Retrofit builds an implementation of the interface against the server_h5 string
        // resource; the user service below uses the separate server resource.
        return new RestAdapter.Builder().setEndpoint(application.getString(R.string.server_h5)).build()
                .create(ApplicationInfoService.class);
    }

    @Provides
    UserInfoService provideUserInfoService(ConfigUtil configUtil) {
        if (configUtil.isMockServerEnabled()) {
            return new MockService(application.getAssets());
        }
        return new RestAdapter.Builder().setEndpoint(application.getString(R.string.server)).build()
            .create(UserInfoService.class);
    }

    @Provides
    @Singleton
    Picasso providePicasso() {
        return null ;

    }

    @Provides
    @Singleton
    ApplicationInfoManager provideApplicationInfosManager(final ConfigUtil configUtil) {
        // Shares the single ConfigUtil with the services and ApplicationUtil.
        return new ApplicationInfoManager(application, configUtil);
    }

    @Provides
    @Singleton
    AccountInfoManager provideAccountInfoManager() {
        return new AccountInfoManager();
    }

}
