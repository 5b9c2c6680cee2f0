/*
 * Payload of a custom message, with a business ID, the user who acted and a content string.
 */
package com.plugin.trtccalling.model.impl.base;

public class MessageCustom {
    public static final String BUSINESS_ID_GROUP_CREATE = "group_create";
    public static final String BUSINESS_ID_AV_CALL      = "av_call";
    public int      version;
    public String   businessID;
    public String   opUser;
    public String   content;

    public MessageCustom() {
        // Set to 0 here, so a new message reports version 0 unless the caller changes it.
        version = 0;
    }
}
