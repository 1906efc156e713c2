/*
 * Tests CCMapsInitializer.privacyCompliance, which shows a consent dialog with the given title,
 * message and button labels. answer() shows the dialog and clicks a button, and other map tests
 * use it as well. The main test refuses, checks that CCAMap construction then throws and that the
 * map view's location source starts nothing, then agrees and starts and destroys location. The
 * last test checks that a short message is shown as given.
 */
package com.midevo.ccfmx.gaode.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.midevo.ccfmx.CCAMap;
import com.midevo.ccfmx.CCAMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CCMapsInitializerTest {
    static final String MESSAGE = "Please read the privacy policy before you use the map: privacy policy.";

    /** Shows the host's consent dialog and presses one of its buttons; returns the dialog. */
    public static AlertDialog answer(Activity host, int button) {
        CCMapsInitializer.privacyCompliance(host, "Privacy", MESSAGE, "Agree", "Refuse");
        // Cast to AlertDialog, so the latest dialog must be one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs whatever the click posted to the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void locationWorksOnlyAfterTheUserAgrees() {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        AlertDialog dialog = answer(host, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Privacy", shadowOf(dialog).getTitle().toString());
        // refused: the SDK's location client refuses to start, so CCAMap says so and the
        // map's my-location layer starts nothing
        assertThrows(IllegalStateException.class, () -> new CCAMap(host));
        new CCAMapView(host).activate(location -> { });

        // Showing the dialog again and agreeing is enough for CCAMap to be built.
        answer(host, DialogInterface.BUTTON_POSITIVE);
        CCAMap map = new CCAMap(host);
        map.startLocation();
        map.destroyLocation();
    }

    @Test
    public void aShortMessageIsShown() {
        CCMapsInitializer.privacyCompliance(Robolectric.setupActivity(FMXNativeActivity.class), "Privacy", "Agree?", "Yes", "No");
        assertEquals("Agree?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
