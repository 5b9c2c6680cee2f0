/*
 * Describes one application entry: id, name, web or native type, version, entry url, package
 * download path and package signature. Only id, name and type have setters; the other fields have
 * getters alone.
 */
package com.prirolia.qhhapp.model;

/**
 * 应用信息（app.json / android_update.json 中的一项）
 */
public class ApplicationInfo {

    private String id;

    private String name;

    // "web" 或 "native"
    private String type;

    private String version;

    // 应用入口页面（相对应用目录）
    private String url;

    // 应用包下载路径
    private String downloadUrl;

    // 应用包的签名（SHA1withRSA，Base64）
    private String signature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        // The signature is left out of the printed form; every other field appears as it is,
        // including null.
        return "ApplicationInfo{id=" + id + ", name=" + name + ", type=" + type + ", version=" + version
                + ", url=" + url + ", downloadUrl=" + downloadUrl + "}";
    }
}
