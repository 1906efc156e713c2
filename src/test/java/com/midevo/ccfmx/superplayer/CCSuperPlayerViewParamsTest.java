/*
 * Checks that a skin bitmap is wrapped in a drawable the first time it is read, and that the
 * drawable is then kept and reused.
 */
package com.midevo.ccfmx.superplayer;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCSuperPlayerViewParamsTest {
    @Test
    public void skinBitmapsBecomeCachedDrawables() {
        new CCSuperPlayerViewParams(RuntimeEnvironment.getApplication());
        Bitmap play = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        CCSuperPlayerViewParams.setVodPlayNormalBitmap(play);
        BitmapDrawable drawable = (BitmapDrawable) CCSuperPlayerViewParams.getVodPlayNormalDrawable();
        assertSame(play, drawable.getBitmap());
        // A second, smaller bitmap set afterwards does not replace the drawable already handed
        // out: the getter still returns the same object.
        CCSuperPlayerViewParams.setVodPlayNormalBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertSame(drawable, CCSuperPlayerViewParams.getVodPlayNormalDrawable());
    }
}
