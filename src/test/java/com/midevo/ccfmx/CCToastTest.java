package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.TextView;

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
        assertEquals(30, host.getApplicationInfo().targetSdkVersion);
        assertNotNull(BitmapFactory.decodeStream(host.getAssets().open("icon_car.png")));
    }

    @Test
    public void showDisplaysTheText() {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        new CCToast(host).show("hello");
        assertEquals("hello", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
