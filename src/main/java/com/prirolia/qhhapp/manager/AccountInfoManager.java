/*
 * Wraps one UserInfo and reads the account id, name, balance and application ids through it. init
 * must be called first, since each getter dereferences the stored UserInfo and throws
 * NullPointerException while it is null.
 */
package com.prirolia.qhhapp.manager;

import com.prirolia.qhhapp.model.UserInfo;

/**
 * 当前登录用户的账户信息
 */
public class AccountInfoManager {

    private UserInfo userInfo;

    public void init(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserAccountId() {
        return userInfo.getAccountId();
    }

    public String getUserName() {
        return userInfo.getName();
    }

    public double getUserBalance() {
        return userInfo.getBalance();
    }

    public String[] getApplicationIds() {
        return userInfo.getApplicationIds();
    }
}
