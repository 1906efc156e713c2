/*
 * Subclasses the SDK point type, adding getLat and getLng as shorter names for its latitude and
 * longitude getters.
 */
package com.midevo.ccfmx.gaode.amap;

import com.amap.api.navi.model.search.LatLonPoint;

//经纬度
public class CCAMapLatLng extends LatLonPoint {
    public CCAMapLatLng(double lat, double lng) {
        super(lat, lng);
    }

    public double getLat() {
        return getLatitude();
    }

    public double getLng() {
        return getLongitude();
    }
}
