/*
 * CCAMapMarker builds marker options from a JSON string and places them on a CCAMapView.
 * parseOptions fills the options, and setMap adds a marker built from them, removing any marker
 * this object placed earlier. remove and getId act on that last placed marker.
 */
package com.midevo.ccfmx;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.midevo.ccfmx.utils.Base64Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class CCAMapMarker {
    private Marker marker = null;
    private MarkerOptions options = null;

    public CCAMapMarker()
    {
        options = new MarkerOptions();
    }

    /**
     * Every key read here is required; a missing key or malformed JSON throws JSONException, which
     * is printed, and parsing stops with the options only partly set.
     */
    public void parseOptions(String settings)
    {
        try {
            JSONObject jsonObject = new JSONObject(settings);
            JSONObject latlng = jsonObject.getJSONObject("position");
            options.position(new LatLng(latlng.getDouble("lat"),latlng.getDouble("lng")))
                    .title(jsonObject.getString("title"))
                    .snippet(jsonObject.getString("snippet"))
                    .draggable(jsonObject.getBoolean("draggable"))
                    .visible(jsonObject.getBoolean("visible"))
                    .alpha((float) jsonObject.getDouble("alpha"));

            String iconType = jsonObject.getString("iconType");
            // Any iconType other than "default" or "bitmap" leaves the icon unset, so the map's
            // own default is used.
            if(iconType.equals("default")) {
                long defaultIcon = jsonObject.getLong("defaultIcon");
                options.icon(BitmapDescriptorFactory.defaultMarker(defaultIcon));
            }
            else if(iconType.equals("bitmap")){
                String iconBase64 = jsonObject.getString("iconBase64");
                Bitmap bitmap = Base64Helper.base64ToBitmap(iconBase64);

                options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }

            // -1 表示不设置层级
            float zIndex = (float) jsonObject.getDouble("zIndex");
            // The value -1 means no z-index is wanted, so the option keeps its own default.
            if(zIndex != -1f) {
                options.zIndex(zIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous marker is removed first, so calling setMap again moves this marker instead of
     * duplicating it.
     */
    public void setMap(CCAMapView mapView)
    {
        remove();
        mapView.CheckAMap();
        marker = mapView.aMap.addMarker(options);
    }

    /**
     * The field is not cleared, so getId still returns the removed marker's id.
     */
    public void remove() {
        if(marker != null) {
            marker.remove();
        }
    }

    /**
     * setMap must have run first, because the marker is null until then.
     */
    public String getId() {
        return marker.getId();
    }
}
