/*
 * Checks the 16x16 ordered dither: dots() fills a 16x16 image with one colour, dithers it and
 * counts the printed dots, and the test compares that count for black, white and two grays.
 */
package com.midevo.ccfmx.bluetoothprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessingTest {

    /**
     * Every output byte must be 0 or 1, so the sum is the dot count, from 0 up to 256 pixels.
     */
    static int dots(int argb) {
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, argb);
        byte[] out = new byte[pixels.length];
        ImageProcessing.format_K_dither16x16(pixels, 16, 16, out);
        int n = 0;
        for (byte b : out) {
            assertTrue(b == 0 || b == 1);
            n += b;
        }
        return n;
    }

    @Test
    public void dithersToOneDotPerThresholdBelowTheGray() {
        assertEquals(256, dots(0xFF000000));
        assertEquals(0, dots(0xFFFFFFFF));
        // The count falls with the gray level: 0x40 darkens 192 of the 256 pixels, 0x80 only 127.
        assertEquals(127, dots(0xFF808080));
        assertEquals(192, dots(0xFF404040));
    }
}
