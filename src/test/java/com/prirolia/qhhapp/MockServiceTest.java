/*
 * Checks that when the mock-server flag reads true, the module's providers hand out a MockService
 * that answers apps, login and user lookups with no server running. A ConfigUtil over a
 * ResourceUtil subclass changes only that one string. One shared callback records each success
 * value or RetrofitError in call order, so the assertions index the list by the order of the four
 * calls.
 */
package com.prirolia.qhhapp;

import android.app.Application;

import com.prirolia.qhhapp.api.MockService;
import com.prirolia.qhhapp.api.UserInfoService;
import com.prirolia.qhhapp.model.ApplicationInfo;
import com.prirolia.qhhapp.model.OAuthToken;
import com.prirolia.qhhapp.model.UserInfo;
import com.prirolia.qhhapp.util.ConfigUtil;
import com.prirolia.qhhapp.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MockServiceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void withTheMockFlagTheProvidersAnswerFromTheAssets() {
        Application app = RuntimeEnvironment.getApplication();
        // enable_mock_server read as "true", the rest from the app's resources
        ConfigUtil mockFlag = new ConfigUtil(new ResourceUtil(app) {
            @Override
            public String getString(int resId) {
                // Any other id falls through to the real resources, so only the mock switch
                // differs from the app's build.
                return resId == R.string.enable_mock_server ? "true" : super.getString(resId);
            }
        });
        // The list is read right after the calls with no waiting, so the mock must call back
        // synchronously and in order: index 0 apps, 1 token, 2 user2, 3 user9.
        final List<Object> got = new ArrayList<>();
        Callback callback = new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                got.add(o);
            }

            @Override
            public void failure(RetrofitError error) {
                got.add(error);
            }
        };
        CoralModule module = new CoralModule(app);
        UserInfoService users = module.provideUserInfoService(mockFlag);
        assertTrue(users instanceof MockService);
        module.provideApplicationInfoService(mockFlag).getApplicationInfos(callback);
        users.login("2", "pw", callback);
        users.getUserInfo("user2", callback);
        // An id with no matching record must come back through failure, which puts a RetrofitError
        // at index 3.
        users.getUserInfo("user9", callback);

        ApplicationInfo[] apps = (ApplicationInfo[]) got.get(0);
        assertEquals(5, apps.length);
        // Joining id and download URL with a space checks both fields in one assertion; the URL
        // stays the relative path from the list.
        assertEquals("com.tw.insure /zip/com.tw.insure.zip", apps[1].getId() + " " + apps[1].getDownloadUrl());
        assertEquals("ABCD", ((OAuthToken) got.get(1)).getAccessToken());
        UserInfo user = (UserInfo) got.get(2);
        assertEquals("2 李四 300.0 false", user.getAccountId() + " " + user.getName() + " " + user.getBalance() + " " + user.getLogOpen());
        assertTrue(got.get(3) instanceof RetrofitError);
    }
}
