/*
 * Immutable pair of a result code and a message from a backend request, set once in the
 * constructor and shown together by toString.
 */
package com.plugin.trtccalling.utils;

/**
 * 后端请求结果：errorCode 0 为成功，-1 为失败；errorInfo 为后端的 returnMsg
 */
public class RequestBackInfo {
    private int errorCode;
    private String errorInfo;

    public RequestBackInfo(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return "RequestBackInfo{" +
                "errorCode=" + errorCode +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }
}
