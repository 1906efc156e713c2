/*
 * Tests that a GPS location fed to Android's location manager reaches the callback the host set on
 * CCAMap. consentingHost grants location permissions and answers the privacy prompt with the
 * positive button. feedGpsFixes keeps simulating locations and advancing the main looper until the
 * callback records one or 60 rounds pass.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.midevo.ccfmx.gaode.amap.CCMapsInitializerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCAMapTest {

    /** The host activity, with location permission and the user's privacy consent. */
    static Activity consentingHost() {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Presses the positive button on the privacy prompt, as a user giving consent would.
        CCMapsInitializerTest.answer(host, DialogInterface.BUTTON_POSITIVE);
        return host;
    }

    /** Feeds GPS fixes at 39.9, 116.4 to Android until the callback list gets an entry. */
    static void feedGpsFixes(Activity host, List<?> received) throws InterruptedException {
        LocationManager manager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // At most 60 rounds, each with 200 ms of real sleep, so about 12 seconds of real time at
        // most. The loop stops as soon as the list holds an entry.
        for (int i = 0; i < 60 && received.isEmpty(); i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            // The real sleep gives work running off the main thread time to proceed. idleFor then
            // moves the main looper's clock forward one second and runs the tasks that fall due.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void gpsFixReachesTheHostCallback() throws Exception {
        Activity host = consentingHost();
        CCAMap map = new CCAMap(host);
        List<double[]> fixes = new ArrayList<>();
        // Of the callback's many values, only the error code, time, longitude and latitude are
        // checked.
        map.SetLocationChangedCallbackListener((errorCode, errorInfo, detail, type, lng, lat, alt, accuracy,
                provider, speed, bearing, satellites, country, province, city, cityCode, district, adCode,
                address, poiName, time, wifiAble, wifi, gpsStatus, gpsStatusText) -> {
            assertEquals(0, errorCode);
            assertFalse(time.isEmpty());
            fixes.add(new double[]{lng, lat});
        });
        map.startLocation();
        feedGpsFixes(host, fixes);
        // Stopped before the assertions. If no location arrived, get(0) then throws.
        map.destroyLocation();
        // the SDK hands on the fix in GCJ-02, a few hundred metres from the GPS point
        assertEquals(116.4, fixes.get(0)[0], 0.01);
        // A tolerance of 0.01 degrees is roughly one kilometre, enough to absorb the coordinate
        // shift.
        assertEquals(39.9, fixes.get(0)[1], 0.01);
    }
}
