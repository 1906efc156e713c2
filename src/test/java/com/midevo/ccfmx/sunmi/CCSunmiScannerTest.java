/*
 * Checks that StartScan starts the scanner activity for a result, with the expected intent action,
 * package and request code.
 */
package com.midevo.ccfmx.sunmi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CCSunmiScannerTest {

    @Test
    public void startScanOpensTheSunmiScanner() {
        FMXNativeActivity host = Robolectric.setupActivity(FMXNativeActivity.class);
        CCSunmiScanner scanner = new CCSunmiScanner(host);
        // The request code must be set before StartScan, since the started intent is expected to
        // carry this same 7.
        scanner.setSunmiScanActivityRequestCode(7);
        scanner.StartScan();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.summi.scan", started.intent.getAction());
        assertEquals("com.sunmi.sunmiqrcodescanner", started.intent.getPackage());
        assertEquals(7, started.requestCode);
    }
}
