/*
 * Keeps the current user's number, token, login name, business type, real name, id number and
 * policy code in one eagerly created instance shared by the whole process. Fields start null and
 * change only through their setters, which have no synchronization, so readers see whatever was
 * last set.
 */
package com.prirolia.qhhapp.model;

/**
 * 当前用户信息缓存（进程内单例），由H5传入
 */
public class UserCache {

    /**
     * Created at class initialization, so getInstance always returns the same object and needs no
     * lock.
     */
    private static final UserCache instance = new UserCache();

    private String userNo;
    private String token;
    private String loginName;
    private String businessType;
    private String realName;
    private String idNo;
    private String policyCode;

    private UserCache() {
    }

    public static UserCache getInstance() {
        return instance;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public void setPolicyCode(String policyCode) {
        this.policyCode = policyCode;
    }
}
