/*
 * Exercises CCAMapView under Robolectric by driving its public setters and its SDK callback
 * methods, then checking what reaches the host listeners or the underlying AMap objects. JUnit
 * builds a new instance for each test, so each test gets a fresh view and an empty events list.
 * Some checks read private fields such as groundoverlay and mPolyline_SmoothMove by reflection, or
 * replace view.aMap with a Mockito spy, so they depend on those field names and on aMap being
 * assignable. Two tests wait for background work by polling with sleeps and a bounded loop rather
 * than by a signal.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.midevo.ccfmx.gaode.amap.CCAMapLatLng;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCAMapViewTest {
    private Activity host;
    private CCAMapView view;
    /**
     * Collects what each listener hands back, in call order; tests compare the whole list, so any
     * extra callback breaks their equality checks.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The view is created and then resumed before each test, in that order, so tests can use
        // view.aMap at once.
        host = CCAMapTest.consentingHost();
        view = new CCAMapView(host);
        view.AMapView_onCreate(null);
        view.AMapView_onResume();
    }

    private void onLocation() {
        // Records only the longitude and latitude of each fix, as the array {lng, lat}; every
        // other callback argument is ignored.
        view.SerLocationChangedCallbackListener((errorCode, errorInfo, detail, type, lng, lat, alt, accuracy,
                provider, speed, bearing, satellites, country, province, city, cityCode, district, adCode,
                address, poiName, time, wifiAble, wifi, gpsStatus, gpsStatusText) -> events.add(new double[]{lng, lat}));
    }

    @Test
    public void settingsReachTheMapAndLifecycleIsForwarded() {
        view.setCompassEnabled(true);
        view.setScaleControlsEnabled(true);
        view.setMyLocationButtonEnabled(false);
        view.hideLogo();
        view.setMapType(AMap.MAP_TYPE_SATELLITE);
        view.setMapLanguage(AMap.ENGLISH);
        view.moveCamera(116.4, 39.9, 12, 0, 0);
        // Only the compass and scale flags are read back; the remaining settings are checked only
        // in that they do not throw.
        assertTrue(view.aMap.getUiSettings().isCompassEnabled());
        assertTrue(view.aMap.getUiSettings().isScaleControlsEnabled());
        // Save, pause and destroy run in that order; the test passes as long as none of them
        // throws.
        view.AMapView_onSaveInstanceState(new Bundle());
        view.AMapView_onPause();
        view.AMapView_onDestroy();
    }

    @Test
    public void myLocationLayerHandsFixesToTheHost() throws Exception {
        onLocation();
        view.SetMyLocationEnabled(true);
        view.ShowMyLocation(120f);
        CCAMapTest.feedGpsFixes(host, events);
        // After the fixes from CCAMapTest.feedGpsFixes, the first recorded entry must have a
        // longitude of 116.4, within 0.01.
        assertEquals(116.4, ((double[]) events.get(0))[0], 0.01);

        // a failed fix is logged, not handed on
        events.clear();
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        view.onLocationChanged(failed);
        assertTrue(events.isEmpty());
    }

    @Test
    public void markerAndMapClicksReachTheHost() {
        view.addMarker(116.4, 39.9, false, 120f);
        // The addMarker overloads, with a float or a Bitmap icon argument and with or without
        // title and snippet, are only run here, not inspected.
        view.addMarker(116.4, 39.9, true, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        view.addMarker(116.4, 39.9, "title", "snippet", false, 120f, true);
        view.addMarker(116.4, 39.9, "title", "snippet", false, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), false);
        view.SetMarkerClickCallbackListener((lng, lat, title, content) -> events.add(lng + "," + lat + "," + title + "," + content));
        view.SetMapClickCallbackListener((lng, lat) -> events.add(lng + "," + lat));
        // A marker added directly on aMap is clicked; onMarkerClick must return true and report
        // longitude, latitude, title and snippet joined by commas, giving 116.4,39.9,t,s.
        Marker marker = view.aMap.addMarker(new MarkerOptions().position(new LatLng(39.9, 116.4)).title("t").snippet("s"));
        assertTrue(view.onMarkerClick(marker));
        // LatLng takes latitude first, so LatLng(39.5, 116.5) must come back as 116.5,39.5,
        // because the listener receives longitude before latitude.
        view.onMapClick(new LatLng(39.5, 116.5));
        assertEquals(Arrays.asList("116.4,39.9,t,s", "116.5,39.5"), events);
    }

    @Test
    public void screenshotReachesTheHost() {
        view.SetMapScreenShotCallbackListener(events::add);
        view.getMapScreenShot();
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A null screenshot must not reach the listener; only the real bitmap is recorded, so
        // events holds exactly that one entry.
        view.onMapScreenShot(null);
        view.onMapScreenShot(shot);
        assertEquals(Arrays.asList(shot), events);
    }

    @Test
    public void overlayImageIsPlacedAroundItsPoint() throws Exception {
        view.addOverlayToMap(121.47, 31.23, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Field field = CCAMapView.class.getDeclaredField("groundoverlay");
        field.setAccessible(true);
        GroundOverlay overlay = (GroundOverlay) field.get(view);
        // The bounds are expected to be the point shifted by 0.002274 degrees of latitude south
        // and 0.001977 of longitude east; for 31.23, 121.47 that gives a south edge of 31.227726
        // and an east edge of 121.471977.
        assertEquals(31.23 - 0.002274, overlay.getBounds().southwest.latitude, 1e-6);
        assertEquals(121.47 + 0.001977, overlay.getBounds().northeast.longitude, 1e-6);
    }

    @Test
    public void trackIsDrawnAndPlayedBack() throws Exception {
        view.setSharedActivity(host);
        view.addPolylineInPlayGround(Arrays.asList(new CCAMapLatLng(39.90, 116.40),
                new CCAMapLatLng(39.91, 116.41), new CCAMapLatLng(39.92, 116.42)));
        Field line = CCAMapView.class.getDeclaredField("mPolyline_SmoothMove");
        line.setAccessible(true);
        // The polyline must keep the given points in order, each CCAMapLatLng(lat, lng) becoming
        // LatLng(lat, lng).
        assertEquals(Arrays.asList(new LatLng(39.90, 116.40), new LatLng(39.91, 116.41), new LatLng(39.92, 116.42)),
                ((Polyline) line.get(view)).getPoints());
        // the car is one marker added at the start, then moved along the first leg
        List<Marker> cars = new ArrayList<>();
        // The spy keeps the real behaviour but records each added marker and always returns the
        // first one, so later addMarker calls still hand the view the same car.
        view.aMap = spy(view.aMap);
        doAnswer(call -> { cars.add((Marker) call.callRealMethod()); return cars.get(0); }).when(view.aMap).addMarker(any());
        view.startMove();
        // startMove must add exactly one marker before it returns.
        assertEquals(1, cars.size());
        // Waits up to about 5 seconds (50 rounds of 100 ms) for the car to pass latitude 39.901.
        for (int i = 0; i < 50 && cars.get(0).getPosition().latitude < 39.901; i++) {
            Thread.sleep(100);
        }
        LatLng at = cars.get(0).getPosition();
        // The car must still be on the first leg, below 39.91; that leg changes latitude and
        // longitude by 0.01 each, so both offsets from the start must match within 1e-5.
        assertTrue(at.latitude >= 39.901 && at.latitude < 39.91);
        assertEquals(at.latitude - 39.90, at.longitude - 116.40, 1e-5);
        view.Clear();
    }

    @Test
    public void getAddressAnswersWithTheSdkResult() throws Exception {
        view.getAddress(new CCAMapLatLng(39.9, 116.4), (code, address) -> events.add(code + " " + address));
        // Each round sleeps 100 ms and advances the main looper by 100 ms, so an answer posted to
        // the main thread is delivered; the wait is capped at about 30 seconds.
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // no key and no network here: the SDK's error code and message come back
        String answer = (String) events.get(0);
        // The code is the text before the first space and must not be 1000; the answer must also
        // be longer than five characters, so a message follows it.
        assertNotEquals(1000, Integer.parseInt(answer.split(" ")[0]));
        assertTrue(answer.length() > 5);
    }
}
