/*
 * Supplies server and debug settings read as text through ResourceUtil. The two switches count as
 * on only when their value is exactly "true", and the mock switch overrides the configured server
 * address.
 */
package com.prirolia.qhhapp.util;

import com.prirolia.qhhapp.R;

public class ConfigUtil {
    private ResourceUtil resourceUtil;

    public ConfigUtil(ResourceUtil resourceUtil) {
        this.resourceUtil = resourceUtil;
    }

    public String getServerUrl() {
        // While the mock switch is on, the configured server value is ignored and a local asset
        // path is returned instead.
        if (isMockServerEnabled()) {
            return "file:///android_asset/mock-server";
        }
        return resourceUtil.getString(R.string.server);
    }

    public String getServerH5Url(){
        return resourceUtil.getString(R.string.server_h5);
    }

    public boolean isMockServerEnabled() {
        // The comparison is exact and case-sensitive, so "TRUE", " true" or a missing value all
        // leave the mock server off.
        return "true".equals(resourceUtil.getString(R.string.enable_mock_server));
    }

    public boolean isWebAppDebugEnabled() {
        return "true".equals(resourceUtil.getString(R.string.enable_www_debug));
    }

    public String getWebAppDebugUrl() {
        return resourceUtil.getString(R.string.www_debug_url);
    }

}
