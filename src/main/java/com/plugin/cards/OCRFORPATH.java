/*
 * Runs the ID-card OCR engine once on an image file and prints what it finds. The steps run in
 * order: start the engine, ask for a head image, select the ID-card engine, load the file,
 * recognize, free the image, then read the name field and the head image. Each exit after the
 * engine has started successfully goes through TR_ClearUP, including the normal end.
 */
package com.plugin.cards;

import android.graphics.BitmapFactory;

import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;

public class OCRFORPATH {
    void OCRFORPATH(String filePath) {
        TRECAPIImpl engineDemo = new TRECAPIImpl();

        TStatus tSatus = TStatus.TR_FAIL;
        //初始化引擎
        tSatus = engineDemo.TR_StartUP();
        if (tSatus == TStatus.TR_TIME_OUT) {
            System.out.print("引擎过期\n");
            return;
        }
        //设置返回头像
        engineDemo.TR_SetParam(TParam.T_SET_HEADIMG, 1);
        //设置支持引擎
        if (TStatus.TR_OK != engineDemo.TR_SetSupportEngine(TengineID.TIDCARD2)) {
            System.out.print("引擎不支持\n");
            engineDemo.TR_ClearUP();
            return;
        }
        // 加载图片操作引擎
        if (TStatus.TR_OK != engineDemo.TR_LoadImage(filePath)) {
            System.out.print("引擎加载图片失败\n");
            engineDemo.TR_ClearUP();
            return;
        }
        //识别图片
        engineDemo.TR_RECOCR();
        //引擎对象释放图片资源
        engineDemo.TR_FreeImage();
        // 提取识别原文
        engineDemo.TR_GetOCRStringBuf();
        // 提取单字段(示例：姓名)并显示
        String name = engineDemo.TR_GetOCRFieldStringBuf(TFieldID.NAME);
        System.out.print("name ----\n" + name + "\n");
        //人像
        byte[] data = engineDemo.TR_GetHeadImgBuf();
        int dataLen = engineDemo.TR_GetHeadImgBufSize();
        if (dataLen > 0 && data != null && data.length > 0) {
            // The byte count passed to the decoder is dataLen, the size the engine reports, not
            // data.length.
            BitmapFactory.decodeByteArray(data, 0, dataLen);
        }
        //引擎对象释放
        engineDemo.TR_ClearUP();
    }
}
