// Stand-in for the ID-card OCR SDK (com.idcard); not the real SDK. It reads no picture: it returns
// the fields and pictures of the card it is given.
package com.idcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * 识别引擎：TR_LoadImage 载入证件图片（图片不带字段），TR_LoadCard 载入镜头前的证件；
 * TR_RECOCR 后按 TFieldID 取字段、取头像。
 */
public class TRECAPIImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    private TengineID engineType;
    private int headImgParam;
    private CardInfo loadedCard;
    private transient Bitmap loadedImage;
    private transient Bitmap loadedHead;
    private CardInfo result = new CardInfo();
    private byte[] headImg;

    public TStatus TR_StartUP() {
        return TStatus.TR_OK;
    }

    public TStatus TR_SetParam(TParam param, int value) {
        if (param == TParam.T_SET_HEADIMG) {
            headImgParam = value;
        }
        return TStatus.TR_OK;
    }

    public TStatus TR_SetSupportEngine(TengineID id) {
        engineType = id;
        return TStatus.TR_OK;
    }

    public TStatus TR_LoadImage(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return TStatus.TR_FAIL;
        }
        return TR_LoadCard(new CardInfo(), bitmap, null);
    }

    /** Stand-in only: 载入一张证件（字段、证件照片、头像，头像可为 null） */
    public TStatus TR_LoadCard(CardInfo card, Bitmap image, Bitmap head) {
        if (card == null || image == null) {
            return TStatus.TR_FAIL;
        }
        loadedCard = card;
        loadedImage = image;
        loadedHead = head;
        return TStatus.TR_OK;
    }

    public TStatus TR_RECOCR() {
        if (engineType == null || loadedImage == null) {
            return TStatus.TR_FAIL;
        }
        // No recognition happens here: result becomes the very CardInfo object passed to
        // TR_LoadCard, where the real engine reads the fields from the loaded picture. Later
        // changes to that card therefore show through TR_GetOCRStringBuf and
        // TR_GetOCRFieldStringBuf.
        result = loadedCard;
        headImg = null;
        if (headImgParam == 1 && loadedHead != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            loadedHead.compress(Bitmap.CompressFormat.PNG, 100, out);
            headImg = out.toByteArray();
        }
        return TStatus.TR_OK;
    }

    public TStatus TR_FreeImage() {
        loadedCard = null;
        loadedImage = null;
        loadedHead = null;
        return TStatus.TR_OK;
    }

    public String TR_GetOCRStringBuf() {
        return result.getAllinfo();
    }

    public String TR_GetOCRFieldStringBuf(TFieldID id) {
        return result.getFieldString(id);
    }

    public byte[] TR_GetHeadImgBuf() {
        return headImg;
    }

    public int TR_GetHeadImgBufSize() {
        return headImg == null ? 0 : headImg.length;
    }

    public TStatus TR_ClearUP() {
        TR_FreeImage();
        engineType = null;
        headImgParam = 0;
        result = new CardInfo();
        headImg = null;
        return TStatus.TR_OK;
    }
}
