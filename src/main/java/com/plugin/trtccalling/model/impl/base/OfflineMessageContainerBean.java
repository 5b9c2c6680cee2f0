/*
 * Wraps one OfflineMessageBean in a field named entity.
 */
package com.plugin.trtccalling.model.impl.base;

public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
