/*
 * Checks that Robolectric runs with the project's manifest and assets and that CCToast shows its
 * text in a toast whose view is a TextView. A second toast shown right after the first must keep
 * its own text and must not be cancelled.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CCToastTest {

    @Test
    public void runsWithTheProjectManifestAndAssets() throws Exception {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        // Target SDK 30 comes from the project manifest, which shows that manifest was the one
        // loaded.
        assertEquals(30, host.getApplicationInfo().targetSdkVersion);
        // The asset must open and decode to a bitmap, not just exist.
        assertNotNull(BitmapFactory.decodeStream(host.getAssets().open("icon_car.png")));
    }

    @Test
    public void showDisplaysTheText() {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        new CCToast(host).show("hello");
        assertEquals("hello", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void aSecondQuickToastShowsItsOwnText() {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        new CCToast(host).show("first");
        new CCToast(host).show("second");
        // Idling the main looper runs any work either show posted before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("second", ((TextView) toast.getView()).getText().toString());
        assertFalse(shadowOf(toast).isCancelled());
    }
}
