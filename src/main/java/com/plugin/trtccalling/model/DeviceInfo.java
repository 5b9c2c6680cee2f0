/*
 * Holds one snapshot of device details as strings. The constructor sets every field once and only
 * getters follow, so an instance never changes after it is created.
 */
package com.plugin.trtccalling.model;

/**
 * Device details sent by ServerHelper.updateDeviceInfo. deviceIMEI is "" where the platform
 * refuses to give it.
 */
public class DeviceInfo {
    private String deviceBrand;
    private String deviceModel;
    private String deviceLang;
    private String deviceSystemVersion;
    private String deviceIMEI;

    /**
     * Arguments are stored as given, with no null checks. DeviceUtils.getDeviceInfo passes brand,
     * model, language code, OS release and IMEI in this order.
     */
    public DeviceInfo(String deviceBrand, String deviceModel, String deviceLang,
                      String deviceSystemVersion, String deviceIMEI) {
        this.deviceBrand = deviceBrand;
        this.deviceModel = deviceModel;
        this.deviceLang = deviceLang;
        this.deviceSystemVersion = deviceSystemVersion;
        this.deviceIMEI = deviceIMEI;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceLang() {
        return deviceLang;
    }

    public String getDeviceSystemVersion() {
        return deviceSystemVersion;
    }

    public String getDeviceIMEI() {
        return deviceIMEI;
    }
}
