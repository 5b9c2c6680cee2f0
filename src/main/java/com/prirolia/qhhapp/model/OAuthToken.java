/*
 * Holds the access and refresh tokens from a login; only the access token can be read back through
 * this class.
 */
package com.prirolia.qhhapp.model;

/**
 * 登录返回的令牌
 */
public class OAuthToken {

    private String accessToken;

    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
