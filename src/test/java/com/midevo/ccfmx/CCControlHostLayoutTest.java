/*
 * Checks two things about CCControlHostLayout. Setting a child replaces any earlier one, so only
 * the last child remains. disableMoveAnimations sets a private flag on the
 * WindowManager.LayoutParams stored as the layout's tag.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.midevo.ccfmx.nativecontrol.CCNativeButton;
import com.midevo.ccfmx.nativecontrol.CCNativeEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCControlHostLayoutTest {

    @Test
    public void theNativeControlBecomesTheChild() {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        CCControlHostLayout layout = new CCControlHostLayout(host);
        layout.setChildView(new CCNativeButton(host));
        CCNativeEditText editText = new CCNativeEditText(host);
        layout.setChildView(editText);
        // After the button and then the edit text are set, only the edit text remains.
        assertEquals(1, layout.getChildCount());
        assertSame(editText, layout.getChildAt(0));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The params are handed over through the view tag; disableMoveAnimations must find them
        // there and return true.
        layout.setTag(params);
        assertTrue(layout.disableMoveAnimations());
        // Only bit 6 (value 64) of privateFlags is checked; other bits are ignored.
        assertEquals(1 << 6, params.privateFlags & 1 << 6);
    }
}
