/*
 * Wraps the map SDK's geocode search for callers that pass and receive JSON strings.
 * getFromLocation turns a point into an address, and getFromLocationName turns a place name and
 * city into a list of points. Both call the search object's blocking methods and build the reply
 * from their return values, so the two listener callbacks registered in the constructor do
 * nothing. The one search object, created from the context, is shared by both methods.
 */
package com.midevo.ccfmx.gaode.amap;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCAMapGeocode implements GeocodeSearch.OnGeocodeSearchListener {
    private GeocodeSearch geocoderSearch;
    private Context context;
    public CCAMapGeocode(Context activity) throws AMapException {
        this.context = activity;
        geocoderSearch = new GeocodeSearch(activity);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    public String getFromLocation(String param) throws JSONException, AMapException {
        JSONObject json = new JSONObject(param);
        // latLonType is upper-cased before use, so "gps" and "GPS" reach the query the same way.
        String type = json.getString("latLonType").toUpperCase();
        double lat = json.getDouble("lat");
        double lng = json.getDouble("lng");
        // radius is read as a double and narrowed to float for the query.
        float radius = (float)json.getDouble("radius");
        LatLonPoint point = new LatLonPoint(lat,lng);
        RegeocodeQuery query = new RegeocodeQuery(point,radius,type);
        RegeocodeAddress res =  geocoderSearch.getFromLocation(query);
        JSONObject ret = new JSONObject();
        ret.put("formatAddress",res.getFormatAddress());
        // resultString carries the SDK object's own toString text, beside the formatted address.
        ret.put("resultString",res.toString());
        return ret.toString();
    }

    public String getFromLocationName(String param) throws JSONException, AMapException {
        JSONObject json = new JSONObject(param);
        String locationName = json.getString("locationName");
        // city is required; a missing key throws JSONException before the search runs.
        String city = json.getString("city");
        GeocodeQuery query = new GeocodeQuery(locationName,city);
        List<GeocodeAddress> res =  geocoderSearch.getFromLocationName(query);
        JSONObject ret = new JSONObject();
        // resultString holds each address's formatted address and its point, in the SDK's order.
        JSONArray list = new JSONArray();
        for (GeocodeAddress address : res) {
            JSONObject item = new JSONObject();
            item.put("formatAddress",address.getFormatAddress());
            item.put("lat",address.getLatLonPoint().getLatitude());
            item.put("lng",address.getLatLonPoint().getLongitude());
            list.put(item);
        }
        ret.put("resultString",list);
        return ret.toString();
    }
}
