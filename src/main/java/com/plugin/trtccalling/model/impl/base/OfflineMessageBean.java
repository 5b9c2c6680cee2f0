package com.plugin.trtccalling.model.impl.base;

/**
 * Entity of OfflineMessageContainerBean; it carries no fields.
 */
public class OfflineMessageBean {
}
