/*
 * Copies navigation info and route notification objects from the SDK into JSONObjects, one key per
 * getter. Each method catches JSONException, prints its stack trace and returns the object as
 * filled up to the failing put, so callers never see that exception.
 */
package com.midevo.ccfmx.gaode.amap;

import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Comm {
    /**
     * A null naviInfo throws NullPointerException, which is not caught here.
     */
    public static JSONObject NaviInfoToJSONObject(NaviInfo naviInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("currentSpeed",naviInfo.getCurrentSpeed());
            json.put("currentRoadName",naviInfo.getCurrentRoadName());
            json.put("nextRoadName",naviInfo.getNextRoadName());
            json.put("pathRetainDistance",naviInfo.getPathRetainDistance());
            json.put("pathRetainTime",naviInfo.getPathRetainTime());
            json.put("curStepRetainDistance",naviInfo.getCurStepRetainDistance());
            json.put("curStepRetainTime",naviInfo.getCurStepRetainTime());
            json.put("routeRemainLightCount",naviInfo.getRouteRemainLightCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject AMapNaviRouteNotifyDataToJSONObject(AMapNaviRouteNotifyData notifyData){
        JSONObject json = new JSONObject();
        try {
            json.put("notifyType",notifyData.getNotifyType());
            json.put("isSuccess",notifyData.isSuccess());
            json.put("distance",notifyData.getDistance());
            // org.json's put throws on a NaN or infinite double, which would leave this key and
            // every later key out of the result.
            json.put("latitude",notifyData.getLatitude());
            json.put("longitude",notifyData.getLongitude());
            json.put("roadName",notifyData.getRoadName());
            json.put("reason",notifyData.getReason());
            json.put("subTitle",notifyData.getSubTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
