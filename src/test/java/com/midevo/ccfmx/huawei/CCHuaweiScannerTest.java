/*
 * Tests CCHuaweiScanner's scan flow under Robolectric: setUp starts a scan and keeps the request
 * code of the scan activity it launched, and the tests feed results back to ParseScanResult. A
 * matching OK result returns the scanned text and, by default, also shows it in a toast and
 * vibrates. A cancelled result or another request code yields an empty string without vibration,
 * and with toast and vibration switched off only the text is returned.
 */
package com.midevo.ccfmx.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CCHuaweiScannerTest {

    private FMXNativeActivity activity;
    private CCHuaweiScanner scanner;
    private int requestCode;
    private final Intent scanned = new Intent().putExtra(ScanUtil.RESULT, new HmsScan("6901234567892"));

    @Before
    public void setUp() {
        // Any MediaPlayer the scanner creates gets media info, which Robolectric's shadow needs
        // before playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.setupActivity(FMXNativeActivity.class);
        scanner = new CCHuaweiScanner(activity);
        scanner.StartScan();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanUtil.ACTION_SCAN, request.intent.getAction());
        // Kept so each test can answer the same request.
        requestCode = request.requestCode;
    }

    private boolean vibrated() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void scanReturnsTheTextWithToastAndVibration() {
        assertEquals("6901234567892", scanner.ParseScanResult(requestCode, Activity.RESULT_OK, scanned));

        assertEquals("6901234567892", ShadowToast.getTextOfLatestToast());
        assertTrue(vibrated());
    }

    @Test
    public void cancelledOrForeignResultsAndSwitchedOffFeedbackGiveNothing() {
        assertEquals("", scanner.ParseScanResult(requestCode, Activity.RESULT_CANCELED, scanned));
        // requestCode + 1 plays a result meant for another request.
        assertEquals("", scanner.ParseScanResult(requestCode + 1, Activity.RESULT_OK, scanned));
        assertFalse(vibrated());

        scanner.setToastResult(false);
        scanner.setVibrate(false);
        assertEquals("6901234567892", scanner.ParseScanResult(requestCode, Activity.RESULT_OK, scanned));
        assertFalse(vibrated());
        // No toast at all, not even from the earlier results.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
