/*
 * Groups five callback interfaces for screenshots, address lookups, location updates, marker
 * clicks and map clicks; the class has no fields or methods of its own.
 */
package com.midevo.ccfmx.gaode.amap;

import android.graphics.Bitmap;

//地图、选点、定位等事件监听
public class Listener {
    //地图截屏
    public interface MapScreenShotCallbackListener {
        /**
         * The captured map image arrives as a Bitmap.
         */
        void OnMapScreenShotCallback(Bitmap bitmap);
    }
    //坐标地址反解码
    public interface GetAddressCallbackListener {
        /**
         * Reports an error code together with the address text.
         */
        void OnGetAddressCallbackCallback(int errorCode,String address);
    }
    //定位事件
    public interface LocationChangedCallbackListener{
        /**
         * Every location field arrives as a separate parameter, so adding one changes every
         * implementation and every caller. Longitude comes before latitude.
         */
        void OnLocationChangedCallback(
                int errorCode,
                String errorInfo,
                String locationDetail,
                int locationType,
                double longitude,
                double latitude,
                double altitude,
                float accuracy,
                String provider,
                float speed,
                float bearing,
                int satellites,
                String country,
                String province,
                String city,
                String cityCode,
                String district,
                String adCode,
                String address,
                String poiName,
                String locationTime,
                boolean wifiAble,
                String wifiState,
                int gpsStatus,
                String gpsStatusText
        );
    }
    //Marker点击回调
    public interface MarkerClickCallbackListener{
        /**
         * Longitude comes before latitude here, as in the other callbacks.
         */
        void OnMarkerClickCallback(
                //经度
                double longitude,
                //纬度
                double latitude,
                //标题
                String title,
                //内容
                String content
        );
    }
    //地图点击回调
    public interface MapClickCallbackListener{
        /**
         * Uses the same longitude-then-latitude order as the marker callback.
         */
        void OnMapClickCallback(
                //经度
                double longitude,
                //纬度
                double latitude
        );
    }
}
