/*
 * Read-only view of a user record: account id, name, balance, the ids of the applications the user
 * may use, and a log switch. The class has no setters.
 */
package com.prirolia.qhhapp.model;

/**
 * 用户信息（user1.json / user2.json）
 */
public class UserInfo {

    private String accountId;

    private String name;

    private double balance;

    // 用户可用应用的id
    private String[] applicationIds;

    // 是否开启日志
    private boolean logOpen;

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public double getBalance() {
        return balance;
    }

    public String[] getApplicationIds() {
        return applicationIds;
    }

    public boolean getLogOpen() {
        return logOpen;
    }
}
