/*
 * Checks that CCAMapHudView holds a single child view and hands a cancel to its listener, then
 * runs resume, pause and destroy in that order.
 */
package com.midevo.ccfmx.gaode.amap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.embarcadero.firemonkey.FMXNativeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCAMapHudViewTest {

    @Test
    public void hudFillsTheLayoutAndReportsCancel() {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        CCAMapHudView hud = new CCAMapHudView(host);
        assertEquals(1, hud.getChildCount());
        hud.onResume();
        List<String> events = new ArrayList<>();
        // With no listener set yet this cancel must not throw, and it is not counted later.
        hud.onHudViewCancel();
        hud.setListener(() -> events.add("cancel"));
        hud.onHudViewCancel();
        // Only the cancel after setListener is recorded.
        assertEquals(1, events.size());
        hud.onPause();
        hud.onDestroy();
    }
}
