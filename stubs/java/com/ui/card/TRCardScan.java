// Stand-in for the scan screen of the ID-card OCR SDK (com.ui.card.TRCardScan); not the real SDK.
// Its "camera" is the static card in front of it (CardInFront*), put there by whoever holds the card.
package com.ui.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;

/**
 * 扫描界面：引擎由 Intent 的 "engine" 传入；"识别" 读取镜头前的证件，以 "cardinfo" 返回字段
 * (RESULT_OK)，图片放在 TakeBitmap / HeadImgBitmap；"取消" 返回 RESULT_CANCELED。
 */
public class TRCardScan extends Activity {

    /** 版权水印文字 */
    public static String ShowCopyRightTxt = "";
    /** 识别后的证件照片 */
    public static Bitmap TakeBitmap;
    /** 识别后的头像 */
    public static Bitmap HeadImgBitmap;

    /** 镜头前的证件：字段、证件照片、头像（背面为 null） */
    public static CardInfo CardInFront;
    public static Bitmap CardInFrontImage;
    public static Bitmap CardInFrontHead;

    private static TengineID EngineType = TengineID.TIDCARD2;

    private TRECAPIImpl engine;

    public static void SetEngineType(TengineID id) {
        EngineType = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = (TRECAPIImpl) getIntent().getSerializableExtra("engine");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText("请将身份证放在镜头前\n" + ShowCopyRightTxt);
        layout.addView(tip);
        Button scan = new Button(this);
        scan.setText("识别");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        layout.addView(scan);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    private void scan() {
        engine.TR_SetSupportEngine(EngineType);
        if (engine.TR_LoadCard(CardInFront, CardInFrontImage, CardInFrontHead) != TStatus.TR_OK
                || engine.TR_RECOCR() != TStatus.TR_OK) {
            Toast.makeText(this, "未识别到证件", Toast.LENGTH_SHORT).show();
            return;
        }
        CardInfo cardInfo = new CardInfo();
        for (TFieldID id : TFieldID.values()) {
            String value = engine.TR_GetOCRFieldStringBuf(id);
            if (!"".equals(value)) {
                cardInfo.setFieldString(id, value);
            }
        }
        TakeBitmap = CardInFrontImage;
        HeadImgBitmap = CardInFrontHead;
        engine.TR_FreeImage();
        setResult(RESULT_OK, new Intent().putExtra("cardinfo", cardInfo));
        finish();
    }
}
