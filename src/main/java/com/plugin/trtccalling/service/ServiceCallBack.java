/*
 * Callback contract reporting either success or an error message string.
 */
package com.plugin.trtccalling.service;

public interface ServiceCallBack {
    void success();
    void error(String errMsg);
}
