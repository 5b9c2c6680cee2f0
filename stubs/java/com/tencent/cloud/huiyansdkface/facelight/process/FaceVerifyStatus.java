// Stand-in for the Tencent face-verify SDK (camera plus cloud check); not the real SDK.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {

    /**
     * 核验模式
     */
    public enum Mode {
        GRADE
    }
}
