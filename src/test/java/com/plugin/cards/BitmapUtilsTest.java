/*
 * Checks BitmapUtils.getZoomImage against a PNG size limit in KB. A 900×600 noise picture over
 * 1000 KB is scaled down until its PNG is at most 400 KB, keeping the 3:2 shape, and a picture
 * already within the limit comes back as the same object.
 */
package com.plugin.cards;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void shrinksUntilThePngFitsTheSizeKeepingTheProportionsAndLeavesSmallerPicturesAlone() {
        Bitmap big = GetCardsDetailTest.noise(900, 600);
        // Noise keeps the PNG at about 3 bytes per pixel: 900×600×3 is about 1582 KB, well over
        // the limit.
        assertTrue(BitmapUtils.bitmapToByteArray(big, false).length / 1024 > 1000);

        Bitmap shrunk = BitmapUtils.getZoomImage(big, 400.0);
        assertTrue(BitmapUtils.bitmapToByteArray(shrunk, false).length / 1024 <= 400);
        // A width above 400 shows the shrinking stops near the limit; about 452×302 pixels already
        // fits 400 KB at 3 bytes per pixel.
        assertTrue(shrunk.getWidth() > 400);
        assertEquals(1.5, (double) shrunk.getWidth() / shrunk.getHeight(), 0.01);

        // assertSame shows that a picture already within the limit is returned as it is, not
        // re-scaled.
        assertSame(shrunk, BitmapUtils.getZoomImage(shrunk, 400.0));
    }
}
