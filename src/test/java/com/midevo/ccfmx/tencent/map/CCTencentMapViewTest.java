/*
 * Checks that settings on CCTencentMapView reach its TencentMap. It also checks that location
 * fixes move the camera, keep a single my-location marker with an accuracy circle, and reach the
 * host listener. Fixes are mocked and passed straight to onLocationChanged, and onDestroy is
 * expected to clear the markers.
 */
package com.midevo.ccfmx.tencent.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.app.Activity;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCTencentMapViewTest {
    // A location fix comes from the location SDK's native library, which a JVM can't load: it is mocked.
    private static TencentLocation fix(double latitude, double longitude, float accuracy) {
        // Only latitude, longitude and accuracy are stubbed; any other getter on the mock returns
        // Mockito's default of 0, false or null.
        TencentLocation location = mock(TencentLocation.class);
        when(location.getLatitude()).thenReturn(latitude);
        when(location.getLongitude()).thenReturn(longitude);
        when(location.getAccuracy()).thenReturn(accuracy);
        return location;
    }

    @Test
    public void settingsReachTheMapAndFixesMoveTheMyLocationMarker() {
        Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();
        CCTencentMapView view = new CCTencentMapView(activity);
        TencentMap map = view.getMap();
        view.setZoom(12);
        view.setSatelliteEnabled(true);
        view.setTrafficEnabled(true);
        view.setMyLocationEnabled(true);
        assertEquals(12, map.getZoomLevel());
        assertTrue(map.isSatelliteEnabled() && map.isTrafficEnabled() && map.isMyLocationEnabled());

        // A two-slot array lets the lambda hand back the latitude and longitude it was given.
        double[] reported = new double[2];
        view.setListener((code, reason, text, provider, name, address, nation, province, cityCode, cityPhoneCode,
                city, district, streetNo, street, town, village, areaStat, longitude, latitude, altitude, speed,
                bearing, accuracy, rssi) -> {
            reported[0] = latitude;
            reported[1] = longitude;
        });
        // The first fix is expected to centre the camera on it and change the zoom from the 12 set
        // above to 17.
        view.onLocationChanged(fix(39.9, 116.4, 30f), TencentLocation.ERROR_OK, "");
        assertEquals(39.9, map.getCameraPosition().getTarget().getLatitude(), 0);
        assertEquals(17, map.getZoomLevel());
        // The second fix must not add a marker: exactly one remains, now at 31.2, 121.5. The
        // circle is centred there with a radius equal to the fix's accuracy of 10.
        view.onLocationChanged(fix(31.2, 121.5, 10f), TencentLocation.ERROR_OK, "");
        assertEquals(1, map.getMarkers().size());
        assertEquals(31.2, map.getMarkers().get(0).getPosition().getLatitude(), 0);
        assertEquals(121.5, map.getCircles().get(0).getCenter().getLongitude(), 0);
        assertEquals(10, map.getCircles().get(0).getRadius(), 0);
        assertEquals(31.2, reported[0], 0);
        assertEquals(121.5, reported[1], 0);

        view.onDestroy();
        assertTrue(map.getMarkers().isEmpty());
    }
}
