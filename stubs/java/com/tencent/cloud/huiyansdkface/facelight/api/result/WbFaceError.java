// Stand-in for the Tencent face-verify SDK (camera plus cloud check); not the real SDK.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceError {
    /** 传入参数有误 */
    public static final String WBFaceErrorDomainParams = "WBFaceErrorDomainParams";
    /** 未登录就开始核验 */
    public static final String WBFaceErrorDomainNativeProcess = "WBFaceErrorDomainNativeProcess";

    private final String domain;
    private final String code;
    private final String desc;
    private final String reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }
}
