// Stand-in for the ID-card OCR SDK (com.idcard); not the real SDK. It reads no picture: it returns
// the fields and pictures of the card it is given.
package com.idcard;

public enum TStatus {
    TR_OK,
    TR_FAIL,
    TR_TIME_OUT
}
