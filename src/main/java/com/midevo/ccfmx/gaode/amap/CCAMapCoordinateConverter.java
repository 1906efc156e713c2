/*
 * Converts one coordinate from a named source system into the map SDK's system, taking and
 * returning JSON strings. The input JSON must hold coordType, lat and lng, or JSONObject throws
 * JSONException. The result JSON holds the converted lat and lng.
 */
package com.midevo.ccfmx.gaode.amap;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class CCAMapCoordinateConverter {
    public static String doConvert(Context activity,String params) throws JSONException {
        JSONObject json = new JSONObject(params);
        String coordType = json.getString("coordType");
        double lat = json.getDouble("lat");
        double lng = json.getDouble("lng");
        CoordinateConverter converter  = new CoordinateConverter(activity);
        LatLng ll = new LatLng(lat,lng);
        // GPS is the default, so any coordType not matched below is converted as GPS. Because
        // equals is case-sensitive, a lowercase "baidu" also falls through to GPS.
        CoordinateConverter.CoordType ct = CoordinateConverter.CoordType.GPS;
        if(coordType.equals(CoordinateConverter.CoordType.ALIYUN.name())){
            ct = CoordinateConverter.CoordType.ALIYUN;
        }else if(coordType.equals(CoordinateConverter.CoordType.BAIDU.name())){
            ct = CoordinateConverter.CoordType.BAIDU;
        }else if(coordType.equals(CoordinateConverter.CoordType.GOOGLE.name())){
            ct = CoordinateConverter.CoordType.GOOGLE;
        }else if(coordType.equals(CoordinateConverter.CoordType.GPS.name())){
            ct = CoordinateConverter.CoordType.GPS;
        }else if(coordType.equals(CoordinateConverter.CoordType.MAPABC.name())){
            ct = CoordinateConverter.CoordType.MAPABC;
        }else if(coordType.equals(CoordinateConverter.CoordType.MAPBAR.name())){
            ct = CoordinateConverter.CoordType.MAPBAR;
        }else if(coordType.equals(CoordinateConverter.CoordType.SOSOMAP.name())){
            ct = CoordinateConverter.CoordType.SOSOMAP;
        }
        // The source type and the point are both set on the converter before convert() reads them.
        converter.from(ct);
        converter.coord(ll);
        LatLng tll = converter.convert();
        JSONObject res = new JSONObject();
        res.put("lat",tll.latitude);
        res.put("lng",tll.longitude);
        return res.toString();
    }
}
