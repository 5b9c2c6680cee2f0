/*
 * Keeps the list of sub-apps the shell can open, and resolves and launches each one. A caller
 * first supplies the full list with setApplicationInfos, then initAvailableApplicationInfos
 * filters it once into the cached available list. Web apps resolve to a local index URL, either in
 * bundled assets or in a versioned directory under the private apps dir. Native apps open a mapped
 * Activity. Launching stores the URI in UMengCache and chooses SplashActivity or AppActivity from
 * the cached start switch. The update list is also saved to and read back from SharedPreferences
 * as JSON.
 */
package com.prirolia.qhhapp.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.prirolia.qhhapp.AppActivity;
import com.prirolia.qhhapp.CoralConstants;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.SplashActivity;
import com.prirolia.qhhapp.model.ApplicationInfo;
import com.prirolia.qhhapp.ui.Account;
import com.prirolia.qhhapp.ui.Transfer;
import com.prirolia.qhhapp.umeng.UMengCache;
import com.prirolia.qhhapp.util.ConfigUtil;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Map;

public class ApplicationInfoManager {

    private static final String DEBUG_APP_ID = "com.dev.debug";

    private List<ApplicationInfo> applicationInfos;
    private List<ApplicationInfo> availableApps;
    private Context context;
    private ConfigUtil configUtil;
    /**
     * Static and shared across instances; generateAppUri overwrites it, and startApplication and
     * SplashActivity read it, so whichever app was resolved last decides the path.
     */
    public static String APP_LOCAL_ROOT_PATH = "";

    private static String TAG = "ApplicationInfoManager";

    /**
     * Native app ids mapped to their name, icon and Activity; a non-web app is offered and
     * launched only if its id is a key here.
     */
    private Map<String, NativeApplicationInfo> nativeApps = ImmutableMap.of(
            "com.tw.transfer", new NativeApplicationInfo(R.string.transfer, R.drawable.transfer, Transfer.class),
            "com.tw.payment", new NativeApplicationInfo(R.string.pay, R.drawable.payment, Transfer.class),
            "com.tw.account", new NativeApplicationInfo(R.string.account_info, R.drawable.account, Account.class)
    );

    public ApplicationInfoManager(Context context, ConfigUtil configUtil) {
        this.context = context;
        this.configUtil = configUtil;
    }

    public void setApplicationInfos(List<ApplicationInfo> appInfos) {
        this.applicationInfos = appInfos;
    }

    /**
     * Replaces the stored list with the array serialized as one JSON string; apply() writes
     * asynchronously.
     */
    public void saveUpdateAppInfo(ApplicationInfo[] applicationInfos){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CoralConstants.SHARE_PREFERENCE_FORE_SEA_LIFE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String s = gson.toJson(applicationInfos);

        editor.putString(CoralConstants.SHARE_PREFERENCE_APPLICATION_INFO_KEY,s);
        editor.apply();
    }

    public ApplicationInfo[] getUpdateApplicationInfos(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CoralConstants.SHARE_PREFERENCE_FORE_SEA_LIFE, Context.MODE_PRIVATE);
        String applicationInfo = sharedPreferences.getString(CoralConstants.SHARE_PREFERENCE_APPLICATION_INFO_KEY, "");

        Gson gson = new Gson();
        return gson.fromJson(applicationInfo,ApplicationInfo[].class);
    }

    /**
     * Builds the list only on the first call; later calls return the cached list and ignore their
     * argument. setApplicationInfos must have been called first, because the lookup iterates that
     * list. Ids with no match are skipped, and a duplicated id is added twice.
     */
    public List<ApplicationInfo> initAvailableApplicationInfos(String[] availableApplicationIds) {

        if (availableApps == null) {

            availableApps = Lists.newArrayList();

            for (String id : availableApplicationIds) {
                ApplicationInfo applicationInfo = findApplicationInfo(id);
                if (applicationInfo != null) {
                    if ("web".equals(applicationInfo.getType())) {
                        availableApps.add(applicationInfo);
                    }
                    else {
                        if (nativeApps.containsKey(applicationInfo.getId())) {
                            availableApps.add(applicationInfo);
                        }
                    }
                }

            }

            // The synthetic DEBUG web entry is appended after the filtered apps, so it is always
            // last.
            if (configUtil.isWebAppDebugEnabled()) {

                ApplicationInfo debugInfo = new ApplicationInfo();
                debugInfo.setId(DEBUG_APP_ID);
                debugInfo.setName("DEBUG");
                debugInfo.setType("web");

                availableApps.add(debugInfo);
            }
        }

        return availableApps;

    }

    public List<ApplicationInfo> getAvailableApplicationInfos() {
        return availableApps;
    }

    /**
     * Linear search that returns the first entry with an equal id, or null when none matches.
     */
    private ApplicationInfo findApplicationInfo(String id) {

        for (ApplicationInfo info : applicationInfos) {
            if (id.equals(info.getId())) {
                return info;
            }
        }

        return null;
    }

    public boolean isAppInstalled(ApplicationInfo applicationInfo) {
        // The debug app counts as installed without any files, while other apps need
        // generateAppUri to resolve.
        return isDebugApp(applicationInfo) || generateAppUri(applicationInfo) != null;

    }

    /**
     * Stale means a directory for this id exists under a different version: for id "a" at version
     * "2", a directory "a@1" gives true, "a@2" gives false, and no "a@" directory gives false.
     * Only the first matching directory is checked.
     */
    public boolean isAppStale(final ApplicationInfo appInfo) {
        File[] dirs = context.getDir("apps", Context.MODE_PRIVATE).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.startsWith(appInfo.getId() + "@");
            }
        });
        if (dirs != null && dirs.length > 0) {
            return !dirs[0].getName().equals(appInfo.getId() + "@" + appInfo.getVersion());
        } else {
            return false;
        }
    }

    /**
     * 添加手机系统信息到h5的url
     *
     * @param uri H5 url
     * @return 包含手机系统信息的H5的url
     */
    private String addEnvInfoToH5Uri(String uri) {
        Log.i(TAG,"addEnvInfoToH5Uri--- h5 uri(before): " + uri);
        final String envInfo = "env";
        final String env = context.getString(R.string.env);
        // Appends env with "&" when the URI already has a query and with "?" otherwise, e.g.
        // "index.html" becomes "index.html?env=X" and "index.html?p=1" becomes
        // "index.html?p=1&env=X".
        if(uri.indexOf("?")>-1){
            uri = uri + "&" + envInfo+ "=" + env;
        } else {
            uri = uri + "?" + envInfo + "=" + env;
        }

        Log.i(TAG,"addEnvInfoToH5Uri----h5 uri(after): " + uri);
        return uri;
    }

    /**
     * Returns the index URL with env appended, or null when no directory named id@version exists.
     * It also sets the static APP_LOCAL_ROOT_PATH as a side effect, which startApplication then
     * passes on.
     */
    private String generateAppUri(ApplicationInfo applicationInfo) {
        //判断为本地版本
        if(context.getString(R.string.noupdateversion).equals(applicationInfo.getVersion())){
            ApplicationInfoManager.APP_LOCAL_ROOT_PATH = "file:///android_asset/www/";
            String s = ApplicationInfoManager.APP_LOCAL_ROOT_PATH + applicationInfo.getUrl();
            return addEnvInfoToH5Uri(s);
        } else {
            Log.i(TAG, applicationInfo.toString());
            // Installed copies live in directories named id@version, so only an exact version
            // match resolves.
            final String appDirName = applicationInfo.getId() + "@" + applicationInfo.getVersion();

            Log.i(TAG, "appDirName=" + appDirName);

            File appsDir = context.getDir("apps", Context.MODE_PRIVATE);

            Log.i(TAG, "getAbsolutePath=" + appsDir.getAbsolutePath());

            File[] dirs = appsDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    Log.i(TAG, "filename=" + s);
                    return appDirName.equals(s);
                }
            });

            Log.i(TAG, "dirs=" + dirs.length);

            if (dirs != null && dirs.length > 0) {
                ApplicationInfoManager.APP_LOCAL_ROOT_PATH = "file:///" + dirs[0].getAbsolutePath();
                String indexUrl = ApplicationInfoManager.APP_LOCAL_ROOT_PATH + "/" + applicationInfo.getUrl();
                return addEnvInfoToH5Uri(indexUrl);
            }
        }

        return null;
    }

    /**
     * Native apps return right after starting their Activity, with no URI stored. Web apps resolve
     * their URI first, and the debug app replaces it with the configured debug URL. Apps of other
     * types skip the URI step but still go through the start switch below.
     */
    public void startApplication(Activity activity, ApplicationInfo applicationInfo) {
        String appUri;
        Intent intent = new Intent();

        // 原生应用打开其界面
        if ("native".equals(applicationInfo.getType())) {
            activity.startActivity(new Intent(activity, nativeApps.get(applicationInfo.getId()).clazz));
            return;
        }
        if ("web".equals(applicationInfo.getType())) {
            appUri = generateAppUri(applicationInfo);
            Log.i(TAG,"appUri=" + appUri);
            if (isDebugApp(applicationInfo)){
                appUri = configUtil.getWebAppDebugUrl();
            }
            UMengCache.getInstance().setAppUri(appUri);
        }
        String startSwitch = UMengCache.getInstance().getStartSwitch();
        // "Y" routes through SplashActivity, which later opens AppActivity itself with the root
        // path; otherwise AppActivity is opened directly.
        if ("Y".equals(startSwitch)){
            intent.setClass(activity, SplashActivity.class);
        } else {
            intent.setClass(activity, AppActivity.class);
            intent.putExtra(AppActivity.APP_LOCAL_ROOT_PATH, APP_LOCAL_ROOT_PATH);
        }
        activity.startActivity(intent);
    }

    //跳转APP页面
    public void startApplication(Activity activity, String appUrl){
        Intent intent = new Intent();
        String startSwitch = UMengCache.getInstance().getStartSwitch();
        if ("Y".equals(startSwitch)){
            intent.setClass(activity, SplashActivity.class);
        } else {
            intent.setClass(activity, AppActivity.class);
            intent.putExtra(AppActivity.APP_LOCAL_ROOT_PATH, APP_LOCAL_ROOT_PATH);
        }

        UMengCache.getInstance().setAppUri(appUrl);
        activity.startActivity(intent);
    }

    private boolean isDebugApp(ApplicationInfo applicationInfo) {
        return applicationInfo.getId().equals(DEBUG_APP_ID);
    }

    /**
     * appId must be a key of nativeApps; the two getters read the same entry.
     */
    public int getNativeApplicationIcon(String appId) {
        return nativeApps.get(appId).iconResId;
    }

    public int getNativeApplicationName(String appId) {
        return nativeApps.get(appId).nameResId;
    }

    /**
     * Looks up this package's own version name and returns an empty string if the package is not
     * found.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.prirolia.qhhapp", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ApplicationInfoManager", "getVersionName: ", e);
        }
        return versionName;
    }

    /**
     * Holds the name and icon resource ids and the Activity class for one native app.
     */
    private static class NativeApplicationInfo {
        int nameResId;
        int iconResId;
        Class<? extends Activity> clazz;

        NativeApplicationInfo(int nameResId, int iconResId, Class<? extends Activity> clazz) {
            this.nameResId = nameResId;
            this.iconResId = iconResId;
            this.clazz = clazz;
        }
    }
}
