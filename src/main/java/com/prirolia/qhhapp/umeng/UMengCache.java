/*
 * Holds launch parameters in one eagerly created instance shared across the process. These cover
 * the start address, page parameters, the splash ad switch, picture, jump target and stop time, a
 * face-check switch and push-message fields. All values are strings that start null, with plain
 * unsynchronized setters.
 */
package com.prirolia.qhhapp.umeng;

/**
 * 应用启动参数缓存（进程内单例）：启动地址、页面参数、开机广告配置、推送消息
 */
public class UMengCache {

    private static final UMengCache instance = new UMengCache();

    private String appUri;
    private String pageParam;

    // 开机广告
    private String startSwitch;
    private String startAdPicUrl;
    private String startAdJumpUrl;
    /**
     * Kept as text, so a caller that needs seconds must parse it and cope with null or non-numeric
     * values.
     */
    private String startAdStopSecond;

    /**
     * Can be set here but has no getter.
     */
    private String faceCheckSwitch;

    // 推送消息（本程序不设置）
    private String msgId;
    private String title;
    private String text;
    private String extraJson;

    private UMengCache() {
    }

    public static UMengCache getInstance() {
        return instance;
    }

    public String getAppUri() {
        return appUri;
    }

    public void setAppUri(String appUri) {
        this.appUri = appUri;
    }

    public String getPageParam() {
        return pageParam;
    }

    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }

    public String getStartSwitch() {
        return startSwitch;
    }

    public void setStartSwitch(String startSwitch) {
        this.startSwitch = startSwitch;
    }

    public String getStartAdPicUrl() {
        return startAdPicUrl;
    }

    public void setStartAdPicUrl(String startAdPicUrl) {
        this.startAdPicUrl = startAdPicUrl;
    }

    public String getStartAdJumpUrl() {
        return startAdJumpUrl;
    }

    public void setStartAdJumpUrl(String startAdJumpUrl) {
        this.startAdJumpUrl = startAdJumpUrl;
    }

    public String getStartAdStopSecond() {
        return startAdStopSecond;
    }

    public void setStartAdStopSecond(String startAdStopSecond) {
        this.startAdStopSecond = startAdStopSecond;
    }

    public void setFaceCheckSwitch(String faceCheckSwitch) {
        this.faceCheckSwitch = faceCheckSwitch;
    }

    /**
     * msgId, title, text and extraJson have getters only, so in this class they stay null.
     */
    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getExtraJson() {
        return extraJson;
    }
}
