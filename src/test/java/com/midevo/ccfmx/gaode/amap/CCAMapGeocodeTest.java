package com.midevo.ccfmx.gaode.amap;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.embarcadero.firemonkey.FMXNativeActivity;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Geocoding is a web service: with no key (and here no network) the SDK's error comes back. */
@RunWith(RobolectricTestRunner.class)
public class CCAMapGeocodeTest {

    @Test
    public void lookupsReachTheService() throws Exception {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        ServiceSettings.updatePrivacyShow(host, true, true);
        ServiceSettings.updatePrivacyAgree(host, true);
        CCAMapGeocode geocode = new CCAMapGeocode(host);
        AMapException reverse = assertThrows(AMapException.class, () ->
                geocode.getFromLocation("{'latLonType':'autonavi','lat':39.9,'lng':116.4,'radius':200}"));
        assertNotEquals(AMapException.CODE_AMAP_SUCCESS, reverse.getErrorCode());
        assertThrows(AMapException.class, () ->
                geocode.getFromLocationName("{'locationName':'Tiananmen','city':'Beijing'}"));
        // without its city the query is not sent
        assertThrows(JSONException.class, () -> geocode.getFromLocationName("{'locationName':'Tiananmen'}"));
    }
}
