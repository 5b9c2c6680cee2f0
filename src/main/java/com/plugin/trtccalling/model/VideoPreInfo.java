/*
 * Holds business details about a call, persisted by ProfileManager as Gson JSON next to
 * VideoBaseInfo and loaded lazily from storage.
 */
package com.plugin.trtccalling.model;

import java.io.Serializable;

public class VideoPreInfo implements Serializable {
    /**
     * Gson writes an enum by its constant name by default, so renaming a VideoBusinessTypeEnum
     * constant leaves stored values unreadable.
     */
    public VideoBusinessTypeEnum businessType;
    public String acceptNo;
    public String policyCode;
    public String policySign;
    public String serviceName;
    public String serviceId;
    public String serviceType;

    @Override
    public String toString() {
        return "VideoPreInfo{" +
                "businessType=" + businessType +
                ", acceptNo='" + acceptNo + '\'' +
                ", policyCode='" + policyCode + '\'' +
                ", policySign='" + policySign + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", serviceType='" + serviceType + '\'' +
                '}';
    }
}
