/*
 * Result of an APK version check: a status string, version name, file name of the new APK and
 * update notes. status is plain text, so callers compare it as a string. versionName can be set
 * but has no getter here.
 */
package com.prirolia.qhhapp.model;

/**
 * APK版本检查结果
 */
public class VersionInfo {

    // UPDATE / NOUPDATE
    private String status;

    private String versionName;

    // 新APK的文件名（war_name）
    private String fileName;

    // 更新说明
    private String updateDes;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUpdateDes() {
        return updateDes;
    }

    public void setUpdateDes(String updateDes) {
        this.updateDes = updateDes;
    }
}
