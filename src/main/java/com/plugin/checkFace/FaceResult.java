/*
 * Carries the outcome of a successful face check (similarity, live rate, user image as a string,
 * sign and order number) as a mutable bean. Its fields are all strings and stay null until set.
 * Because it is Serializable, it can travel inside an Intent extra between activities.
 */
package com.plugin.checkFace;

import java.io.Serializable;

/**
 * 刷脸成功的结果，由 CheckFaceVerifyActivity 以 "gResult" 返回给 checkFaceDetail。
 */
public class FaceResult implements Serializable {

    /**
     * Fixed, so a serialized instance can be read back as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String similarity;
    private String liveRate;
    private String userImageString;
    private String sign;
    private String orderNo;

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public void setLiveRate(String liveRate) {
        this.liveRate = liveRate;
    }

    public String getUserImageString() {
        return userImageString;
    }

    public void setUserImageString(String userImageString) {
        this.userImageString = userImageString;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
