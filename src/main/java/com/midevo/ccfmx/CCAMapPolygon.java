/*
 * CCAMapPolygon reads the polygon outline and style from a JSON string, then adds the polygon to a
 * CCAMapView. setMap replaces any polygon this object placed earlier. getId and contains query the
 * polygon last placed.
 */
package com.midevo.ccfmx;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCAMapPolygon {
    private Polygon polygon = null;
    private PolygonOptions options = null;

    public CCAMapPolygon()
    {
        options = new PolygonOptions();
    }

    /**
     * All keys are required; a JSONException is printed and stops parsing, leaving the points and
     * style partly applied.
     */
    public void parseOptions(String settings)
    {
        try {
            JSONObject jsonObject = new JSONObject(settings);
            //Points
            JSONArray points = jsonObject.getJSONArray("Points");
            // Points are appended to the existing options, so a second parseOptions call adds to
            // the earlier outline instead of replacing it.
            for(int i=0; i<points.length(); i++) {
                JSONObject point = (JSONObject) points.get(i);
                options.add(new LatLng(point.getDouble("Lat"), point.getDouble("Lng")));
            }

            //style
            options.strokeColor(jsonObject.getInt("StrokeColor"));
            // The stroke width is read as a double and narrowed to float, as is ZIndex below.
            options.strokeWidth((float) jsonObject.getDouble("StrokeWidth"));
            options.fillColor(jsonObject.getInt("FillColor"));
            options.zIndex((float) jsonObject.getDouble("ZIndex"));
            options.visible(jsonObject.getBoolean("Visible"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing first keeps at most one polygon on the map per CCAMapPolygon.
     */
    public void setMap(CCAMapView mapView)
    {
        remove();
        mapView.CheckAMap();
        polygon = mapView.aMap.addPolygon(options);
    }

    public void remove() {
        if(polygon != null) {
            polygon.remove();
        }
    }

    public String getId() {
        return polygon.getId();
    }

    /**
     * The point is tested against the polygon placed by setMap, which must have run before this
     * call.
     */
    public boolean contains(double Lat,double Lng){
        return polygon.contains(new LatLng(Lat,Lng));
    }
}
