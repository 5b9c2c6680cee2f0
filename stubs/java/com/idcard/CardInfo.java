// Stand-in for the ID-card OCR SDK (com.idcard); not the real SDK. It reads no picture: it returns
// the fields and pictures of the card it is given.
package com.idcard;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * 证件的字段（识别结果）
 */
public class CardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final EnumMap<TFieldID, String> fields = new EnumMap<>(TFieldID.class);

    public void setFieldString(TFieldID id, String value) {
        fields.put(id, value);
    }

    /** 未识别的字段为 "" */
    public String getFieldString(TFieldID id) {
        String value = fields.get(id);
        return value == null ? "" : value;
    }

    /** 全部字段，一行一个 "字段:值" */
    public String getAllinfo() {
        StringBuilder sb = new StringBuilder();
        for (TFieldID id : fields.keySet()) {
            sb.append(id).append(':').append(getFieldString(id)).append('\n');
        }
        return sb.toString();
    }
}
