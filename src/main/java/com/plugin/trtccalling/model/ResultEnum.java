/*
 * Lists the result codes the login flow hands to ActionCallback.onFailed. Each constant carries
 * its own name as code, a detailed msg and a tip for display.
 */
package com.plugin.trtccalling.model;

public enum ResultEnum {
    COM_SUCCESS("COM_SUCCESS", "成功", "成功"),
    COM_FAIL("COM_FAIL", "失败", "失败"),
    COM_PARAM_ERROR("COM_PARAM_ERROR", "参数错误", "参数错误"),
    LOGIN_SUCCESS_TRTCCALLING("LOGIN_SUCCESS_TRTCCALLING", "TRTCCalling登录成功", "TRTCCalling登录成功"),
    LOGIN_FAIL_TRTCCALLING("LOGIN_FAIL_TRTCCALLING", "TRTCCalling登录失败", "TRTCCalling登录失败"),
    LOGIN_SUCCESS("LOGIN_SUCCESS", "登录成功", "登录成功"),
    /**
     * msg names the exact cause, while tip stays a general login failure, so getTip and getMsg
     * return different texts here.
     */
    LOGIN_VIDEO_BASE_INFO_IS_NULL("LOGIN_VIDEO_BASE_INFO_IS_NULL", "VideoBaseInfo为空", "登录失败"),;

    private String code;
    private String msg;
    private String tip;

    ResultEnum(String code, String msg, String tip) {
        this.code = code;
        this.msg = msg;
        this.tip = tip;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTip() {
        return tip;
    }
}
