/*
 * Keeps circle settings parsed from JSON together with the circle last drawn from them on a
 * CCAMapView. parseOptions must run before setMap, and getId and contains need setMap to have run.
 */
package com.midevo.ccfmx;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class CCAmapCircle {
    private CircleOptions options = null;
    private Circle circle = null;
    public CCAmapCircle() {
        options = new CircleOptions();
    }
    /**
     * Expects the keys Center (holding Lat and Lng), Radius, StrokeColor, StrokeWidth, FillColor,
     * ZIndex and Visible, with colors as ARGB integers. On a missing key the stack trace is
     * printed and the settings read before it stay applied.
     */
    public void parseOptions(String optionsstr){
        try {
            JSONObject jobj = new JSONObject(optionsstr);
            JSONObject Center=jobj.getJSONObject("Center");
            options.center(new LatLng(Center.getDouble("Lat"),Center.getDouble("Lng")));
            options.radius(jobj.getDouble("Radius"));
            options.strokeColor(jobj.getInt("StrokeColor"));
            options.strokeWidth((float) jobj.getDouble("StrokeWidth"));
            options.fillColor(jobj.getInt("FillColor"));
            options.zIndex((float) jobj.getDouble("ZIndex"));
            options.visible(jobj.getBoolean("Visible"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call after parseOptions. Each call removes the circle of the call before and adds a new one.
     */
    public void setMap(CCAMapView map) {
        remove();
        map.CheckAMap();
        circle =map.aMap.addCircle(options);
    }
    /**
     * The reference is kept after removal, so getId and contains still use the removed circle.
     */
    public void remove()
    {
        if(circle !=null){
            circle.remove();
        }
    }
    public String getId()
    {
        return circle.getId();
    }
    public boolean contains(double Latitude,double Longitude){
        return circle.contains(new LatLng(Latitude,Longitude));
    }
}
