/*
 * Checks CCAMapCoordinateConverter.doConvert, which takes a JSON string with a coordinate type and
 * a point and returns JSON with lat and lng. A GPS point comes back shifted to a known nearby
 * value, and the same point given as BAIDU converts to a different latitude.
 */
package com.midevo.ccfmx.gaode.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCAMapCoordinateConverterTest {

    @Test
    public void convertsToAMapCoordinatesByType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject gps = new JSONObject(CCAMapCoordinateConverter.doConvert(context,
                "{'coordType':'GPS','lat':39.9,'lng':116.4}"));
        // GCJ-02 lies a few hundred metres off the GPS point in Beijing
        assertEquals(39.9014, gps.getDouble("lat"), 0.0005);
        assertEquals(116.4062, gps.getDouble("lng"), 0.0005);
        JSONObject baidu = new JSONObject(CCAMapCoordinateConverter.doConvert(context,
                "{'coordType':'BAIDU','lat':39.9,'lng':116.4}"));
        // A latitude difference of more than 0.001 degrees shows that the type picks the
        // conversion.
        assertNotEquals(gps.getDouble("lat"), baidu.getDouble("lat"), 0.001);
    }
}
