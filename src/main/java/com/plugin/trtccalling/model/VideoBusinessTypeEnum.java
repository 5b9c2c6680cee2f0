package com.plugin.trtccalling.model;

/**
 * 视频业务类型
 */
public enum VideoBusinessTypeEnum {
    PRE, // 保全
}
