/*
 * Checks ImageHelper's saturation, hue and blur on a 3×1 strip. Neutral arguments must leave every
 * pixel exactly as it was, and other arguments must move the middle pixel in a known direction.
 */
package com.landalin.darkwallpapers.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.landalin.darkwallpapers.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImageHelperTest extends AppTest {

    /**
     * Half-transparent red between two opaque blacks, so blur has a neighbour on each side and the
     * grey check can test that alpha survives.
     */
    private static final int[] STRIP = {Color.BLACK, 0x80FF0000, Color.BLACK};

    private static Bitmap strip() {
        Bitmap b = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        b.setPixels(STRIP, 0, 3, 0, 0, 3, 1);
        return b;
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[3];
        b.getPixels(p, 0, 3, 0, 0, 3, 1);
        return p;
    }

    @Test
    public void neutralValuesKeepThePixels() {
        assertArrayEquals(STRIP, pixels(ImageHelper.saturation(strip(), 100)));
        assertArrayEquals(STRIP, pixels(ImageHelper.adjustHue(strip(), 0)));
        assertArrayEquals(STRIP, pixels(ImageHelper.blur(app(), strip(), 0)));
    }

    @Test
    public void saturationZeroGreysHue180TurnsAndBlurMixesNeighbours() {
        // Saturation 0 keeps alpha 0x80 and gives equal, non-zero red, green and blue.
        int grey = pixels(ImageHelper.saturation(strip(), 0))[1];
        assertEquals(0x80, Color.alpha(grey));
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
        assertTrue(Color.red(grey) > 0);

        // A 180-degree turn takes red to cyan: no red left, with equal non-zero green and blue.
        int turned = pixels(ImageHelper.adjustHue(strip(), 180))[1];
        assertEquals(0, Color.red(turned));
        assertEquals(Color.green(turned), Color.blue(turned));
        assertTrue(Color.green(turned) > 0);

        // Radius 1 spreads red into the edge pixel and out of the middle, while the edge stays
        // opaque.
        int[] blurred = pixels(ImageHelper.blur(app(), strip(), 1));
        assertTrue(Color.red(blurred[0]) > 0);
        assertTrue(Color.red(blurred[1]) < 0xFF);
        assertEquals(0xFF, Color.alpha(blurred[0]));
    }
}
