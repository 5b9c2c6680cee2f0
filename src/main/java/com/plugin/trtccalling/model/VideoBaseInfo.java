/*
 * Holds the account and room data needed to sign in and join a call. ProfileManager stores it as
 * Gson JSON and reads uid, sdkappid and userSign from it to log in.
 */
package com.plugin.trtccalling.model;

import java.io.Serializable;

public class VideoBaseInfo implements Serializable {
    /**
     * Fields are public and have no annotations, so Gson uses these names as JSON keys; renaming
     * one stops older stored JSON from filling it.
     */
    public String uid;
    public String webUid;
    /**
     * Logged by ProfileManager.login together with uid and sdkappid.
     */
    public int roomNum;
    /**
     * Passed to TRTCCalling.login as the application id, together with uid and userSign.
     */
    public int sdkappid;
    public String userSign;
    public String policyCode;
    public String platform;
    public String userNo;
    public String loginToken;
    public String loginName;
    public String serverUrl;
    public int recordId;
    public String realName;
    public String mixStream;
    public int appId;
    public int bizId;

    @Override
    public String toString() {
        return "VideoBaseInfo{" +
                "uid='" + uid + '\'' +
                ", webUid='" + webUid + '\'' +
                ", roomNum=" + roomNum +
                ", sdkappid=" + sdkappid +
                ", userSign='" + userSign + '\'' +
                ", policyCode='" + policyCode + '\'' +
                ", platform='" + platform + '\'' +
                ", userNo='" + userNo + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", loginName='" + loginName + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                ", recordId=" + recordId +
                ", realName='" + realName + '\'' +
                ", mixStream='" + mixStream + '\'' +
                ", appId='" + appId + '\'' +
                ", bizId='" + bizId + '\'' +
                '}';
    }
}
