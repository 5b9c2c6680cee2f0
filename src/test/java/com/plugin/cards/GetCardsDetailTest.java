/*
 * Drives the getOCRIdCard action of the getCardsDetail plugin inside a running web shell. Each
 * test stages a recognised card, its picture and its head shot in TRCardScan's static fields and
 * lets the plugin start the scan screen. It then presses a button on that screen, feeds the
 * screen's result back to the shell, and parses the JSON string JS receives. The tests cover the
 * front of a card (all fields plus cardImage and image), the back (only backImage), a cancel (an
 * empty object) and the camera permission request. solid and noise build test bitmaps that
 * BitmapUtilsTest also uses.
 */
package com.plugin.cards;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.plugin.JsCallback;
import com.prirolia.qhhapp.AppActivity;
import com.ui.card.TRCardScan;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetCardsDetailTest {
    private AppActivity shell;
    private JsCallback js;

    @Before
    public void setUp() throws Exception {
        // The camera is granted up front so the plugin goes straight to the scan screen; the last
        // test revokes it to reach the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shell = JsCallback.startShell("file:///android_asset/www/index.html");
        // The callback is bound to the shell's own web view, so plugins are found through its
        // PluginManager, as cordova.exec finds them.
        js = new JsCallback(JsCallback.appView(shell));
    }

    @Test
    public void frontOfCardSendsItsFieldsAndShrunkPictures() throws Exception {
        CardInfo card = card();
        card.setFieldString(TFieldID.NAME, "张三");
        Bitmap image = noise(640, 400);
        // The head shot has a single known color so its pixels can be checked after the base64
        // round trip.
        Bitmap head = solid(60, 80, 0xFF336699);
        JSONObject result = scan(card, image, head, "识别");

        assertEquals("张三", result.getString("name"));
        assertEquals("男", result.getString("sex"));
        assertEquals("19900101", result.getString("birthday"));
        assertEquals("北京市东城区", result.getString("address"));
        assertEquals("110101199001011234", result.getString("num"));
        assertEquals("汉", result.getString("folk"));
        assertEquals("2010.01.01-2030.01.01", result.getString("period"));
        assertEquals("北京市公安局", result.getString("issue"));
        // cardImage is checked as raw PNG bytes: at most 400 KB, narrower than the 640-pixel
        // source, and still at the 640/400 = 1.6 aspect ratio.
        byte[] cardPng = Base64.decode(result.getString("cardImage"), Base64.DEFAULT);
        assertTrue(cardPng.length / 1024 <= 400);
        Bitmap cardImage = BitmapFactory.decodeByteArray(cardPng, 0, cardPng.length);
        assertTrue(cardImage.getWidth() < 640);
        assertEquals(1.6, (double) cardImage.getWidth() / cardImage.getHeight(), 0.02);
        // The small head image keeps its 60-pixel width, so it is not shrunk.
        Bitmap headImage = decode(result.getString("image"));
        assertEquals(60, headImage.getWidth());
        assertEquals(0xFF336699, headImage.getPixel(30, 40));
        // A head picture marks the image as the front of the card, so no backImage key is sent.
        assertFalse(result.has("backImage"));
    }

    @Test
    public void backOfCardSendsOnlyTheBackImage() throws Exception {
        // Without a head shot, the plugin treats the picture as the back of the card.
        JSONObject result = scan(card(), solid(320, 200, 0xFF993333), null, "识别");

        // card() sets no name, so the name arrives as an empty string rather than as a missing
        // key.
        assertEquals("", result.getString("name"));
        assertEquals("北京市公安局", result.getString("issue"));
        Bitmap back = decode(result.getString("backImage"));
        // A 320×200 solid picture passes through at full width.
        assertEquals(320, back.getWidth());
        assertEquals(0xFF993333, back.getPixel(10, 10));
        assertFalse(result.has("cardImage"));
        assertFalse(result.has("image"));
    }

    @Test
    public void cancelledScanSendsAnEmptyObject() throws Exception {
        // The cancel button yields {} even though a card is staged, so none of its fields are
        // sent.
        assertEquals("{}", scan(card(), solid(320, 200, 0xFF993333), null, "取消").toString());
    }

    @Test
    public void firstCallWithoutCameraAsksAndScansOnceGranted() throws Exception {
        // The camera is revoked to reach the branch that asks for permission instead of opening
        // the scan.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertTrue(js.exec("getCardsDetail", "getOCRIdCard", "[]"));
        // Only the camera is requested.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(shell).getLastRequestedPermission().requestedPermissions);
        // Once the answer arrives, the plugin goes on and starts TRCardScan for a result.
        JsCallback.grantAsked(shell, Manifest.permission.CAMERA);
        assertEquals(TRCardScan.class.getName(), shadowOf(shell).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Puts the card in front of the scan screen the plugin opens, presses the button and returns what JS receives. */
    private JSONObject scan(CardInfo card, Bitmap image, Bitmap head, String button) throws Exception {
        // The scan screen reads its card from these static fields instead of a camera, and each
        // call overwrites them.
        TRCardScan.CardInFront = card;
        TRCardScan.CardInFrontImage = image;
        TRCardScan.CardInFrontHead = head;
        assertTrue(js.exec("getCardsDetail", "getOCRIdCard", "[]"));
        // The screen is built from the same intent the plugin started it with, so its result can
        // be routed back to the plugin's request.
        ShadowActivity.IntentForResult started = shadowOf(shell).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(TRCardScan.class, started.intent).setup().get();
        ArrayList<View> views = new ArrayList<>();
        // Buttons are found by their visible text, such as 识别 or 取消, and the first match is
        // clicked.
        screen.getWindow().getDecorView().findViewsWithText(views, button, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        // The button must close the screen; otherwise no result is delivered.
        assertTrue(screen.isFinishing());
        // Delivers the result as Android would, which makes the plugin call back to JS, so
        // js.last() then holds the JSON.
        shadowOf(shell).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return new JSONObject(js.last());
    }

    /** A card's fields without the name, as on its back. */
    private static CardInfo card() {
        // Every field except NAME is set, so each test decides whether the card shows a name.
        CardInfo card = new CardInfo();
        card.setFieldString(TFieldID.SEX, "男");
        card.setFieldString(TFieldID.BIRTHDAY, "19900101");
        card.setFieldString(TFieldID.ADDRESS, "北京市东城区");
        card.setFieldString(TFieldID.NUM, "110101199001011234");
        card.setFieldString(TFieldID.FOLK, "汉");
        card.setFieldString(TFieldID.PERIOD, "2010.01.01-2030.01.01");
        card.setFieldString(TFieldID.ISSUE, "北京市公安局");
        return card;
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A picture whose PNG is about 3 bytes a pixel (random pixels do not compress). */
    static Bitmap noise(int width, int height) {
        int[] pixels = new int[width * height];
        // The fixed seed 1 makes the pixels, and so the PNG sizes, the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // The top byte is forced to 0xFF, so pixels are fully opaque while the color bits stay
            // random.
            pixels[i] = 0xFF000000 | random.nextInt();
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decode(String base64) {
        // decodeByteArray returns null if the bytes are not an image, so a later getWidth call
        // would fail.
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
