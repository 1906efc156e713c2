package com.midevo.ccfmx.gaode.amap;

import android.graphics.Bitmap;

//地图、选点、定位等事件监听
public class Listener {
    //地图截屏
    public interface MapScreenShotCallbackListener {
        void OnMapScreenShotCallback(Bitmap bitmap);
    }
    //坐标地址反解码
    public interface GetAddressCallbackListener {
        void OnGetAddressCallbackCallback(int errorCode,String address);
    }
    //定位事件
    public interface LocationChangedCallbackListener{
        /**
         * Parameter order is the contract for implementers; adding or reordering parameters breaks
         * every existing implementation.
         */
        void OnLocationChangedCallback(
                int errorCode,
                String errorInfo,
                String locationType,
                int locationTypeCode,
                double latitude,
                double longitude,
                double altitude,
                float speed,
                String address,
                float accuracy,
                float bearing,
                int satellites,
                String adCode,
                String city,
                String district,
                String province,
                String street,
                String streetNumber,
                String poiName,
                String aoiName,
                String buildingId,
                boolean isIndoor,
                String floorName,
                int floor,
                String errorDetail
        );
    }
    //Marker点击回调
    public interface MarkerClickCallbackListener{
        /**
         * Latitude comes before longitude here, as in the other callbacks.
         */
        void OnMarkerClickCallback(
                //纬度
                double latitude,
                //经度
                double longitude,
                //标题
                String title,
                //内容
                String content
        );
    }
    //地图点击回调
    public interface MapClickCallbackListener{
        void OnMapClickCallback(
                //纬度
                double latitude,
                //经度
                double longitude
        );
    }
}
