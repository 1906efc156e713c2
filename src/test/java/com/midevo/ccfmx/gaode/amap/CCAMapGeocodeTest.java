/*
 * Exercises CCAMapGeocode against the AMap search SDK under Robolectric. Construction follows the
 * answer given in the privacy consent dialog; real lookups fail with AMapException since the
 * service cannot be reached, and a name lookup without a city stops with JSONException. Last,
 * GeocodeSearch is mocked so a name lookup returns one address, and the JSON result is checked for
 * its text and point under resultString.
 */
package com.midevo.ccfmx.gaode.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.content.DialogInterface;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.embarcadero.firemonkey.FMXNativeActivity;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Geocoding is a web service: with no key (and here no network) the SDK's error comes back. */
@RunWith(RobolectricTestRunner.class)
public class CCAMapGeocodeTest {

    @Test
    public void lookupsReachTheService() throws Exception {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        // the search SDK follows the user's answer in the consent dialog
        CCMapsInitializerTest.answer(host, DialogInterface.BUTTON_NEGATIVE);
        // After a refusal the constructor itself throws, so consent has to be answered before a
        // CCAMapGeocode is built.
        assertThrows(AMapException.class, () -> new CCAMapGeocode(host));
        CCMapsInitializerTest.answer(host, DialogInterface.BUTTON_POSITIVE);
        CCAMapGeocode geocode = new CCAMapGeocode(host);
        // A reverse lookup takes the point type, the point and a radius; the error code must be
        // something other than the success code.
        AMapException reverse = assertThrows(AMapException.class, () ->
                geocode.getFromLocation("{'latLonType':'autonavi','lat':39.9,'lng':116.4,'radius':200}"));
        assertNotEquals(AMapException.CODE_AMAP_SUCCESS, reverse.getErrorCode());
        assertThrows(AMapException.class, () ->
                geocode.getFromLocationName("{'locationName':'Tiananmen','city':'Beijing'}"));
        // without its city the query is not sent
        assertThrows(JSONException.class, () -> geocode.getFromLocationName("{'locationName':'Tiananmen'}"));

        // a found address comes back with its text and point
        GeocodeAddress found = new GeocodeAddress();
        found.setFormatAddress("Tiananmen, Beijing");
        found.setLatLonPoint(new LatLonPoint(39.9, 116.4));
        // Every GeocodeSearch built inside the block is a mock whose name lookup returns the
        // single address, so no network is needed.
        try (MockedConstruction<GeocodeSearch> search = mockConstruction(GeocodeSearch.class, (mock, context) ->
                when(mock.getFromLocationName(any())).thenReturn(Arrays.asList(found)))) {
            JSONObject first = new JSONObject(new CCAMapGeocode(host).getFromLocationName(
                    "{'locationName':'Tiananmen','city':'Beijing'}")).getJSONArray("resultString").getJSONObject(0);
            assertEquals("Tiananmen, Beijing", first.getString("formatAddress"));
            // A delta of 0 requires the point to come back unchanged.
            assertEquals(39.9, first.getDouble("lat"), 0);
            assertEquals(116.4, first.getDouble("lng"), 0);
        }
    }
}
