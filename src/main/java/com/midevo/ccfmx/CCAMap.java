/*
 * CCAMap wraps an AMapLocationClient for continuous positioning. The constructor records privacy
 * consent, builds the client with the default option and registers the listener. startLocation and
 * stopLocation then drive the client, and destroyLocation releases it; start and stop need the
 * client that destroyLocation clears. Each successful fix is flattened into plain values and
 * passed to the callback set through SetLocationChangedCallbackListener, while a failed fix is
 * only logged.
 */
package com.midevo.ccfmx;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.midevo.ccfmx.commlib.SdkUtils;
import com.midevo.ccfmx.gaode.amap.Listener;
import com.midevo.ccfmx.gaode.amap.utils.Util;

public class CCAMap {
    //接口
    private Listener.LocationChangedCallbackListener locationChangedCallbackListener = null;

    private Context context = null;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    /**
     * Any exception from initLocation is rethrown as an unchecked IllegalStateException, so
     * callers need no throws clause and no object is returned without a client.
     */
    public CCAMap(Context c)
    {
        this.context = c;
        try {
            initLocation(c);
        }
        catch (Exception ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The listener can be set or replaced at any time; until one is set, successful fixes are
     * dropped.
     */
    public void SetLocationChangedCallbackListener(Listener.LocationChangedCallbackListener listener)
    {
        this.locationChangedCallbackListener = listener;
    }

    //定位回调监听器
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // These defaults remain when the SDK delivers a null location, so the error branch
            // then logs code 0 with null info.
            String errInfo = null;
            String locationDetail = null;
            int errCode = 0;
            if (location != null) {
                errCode = location.getErrorCode();
                errInfo = location.getErrorInfo();
                locationDetail = location.getLocationDetail();
            }
            // Only error code 0 counts as success; a successful fix with no callback registered is
            // silently discarded.
            if (location != null && location.getErrorCode() == 0) {
                if(locationChangedCallbackListener != null) {
                    int locationType = location.getLocationType();
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    double altitude = location.getAltitude();
                    float accuracy = location.getAccuracy();
                    String provider = location.getProvider();
                    float speed = location.getSpeed();
                    float bearing = location.getBearing();
                    int satellites = location.getSatellites();
                    String country = location.getCountry();
                    String province = location.getProvince();
                    String city = location.getCity();
                    String cityCode = location.getCityCode();
                    String district = location.getDistrict();
                    String adCode = location.getAdCode();
                    String address = location.getAddress();
                    String poiName = location.getPoiName();
                    // The fix time in milliseconds is formatted as a UTC string before it is
                    // handed on.
                    String locationTime = SdkUtils.formatUTC(location.getTime(), "");
                    boolean LocationQualityReport_isWifiAble = location.getLocationQualityReport().isWifiAble();
                    String LocationQualityReport_WifiAble = location.getLocationQualityReport().isWifiAble() ? "" : "";
                    int GPS_Status = location.getLocationQualityReport().getGPSStatus();
                    String GpsStatusStr = Util.getGPSStatusString(location.getLocationQualityReport().getGPSStatus());
                    // The arguments are positional, so their order must match the callback's
                    // parameter list exactly.
                    locationChangedCallbackListener.OnLocationChangedCallback(errCode, errInfo, locationDetail,
                            locationType, longitude, latitude,altitude,accuracy,provider,speed,bearing,satellites,country,
                            province,city,cityCode,district,adCode,address,poiName,locationTime,
                            LocationQualityReport_isWifiAble, LocationQualityReport_WifiAble,GPS_Status,GpsStatusStr);
                }

            } else {
                // Failures are written to the error log as the error code followed by the SDK's
                // error text.
                String errText = "" + errCode + "";
                Log.e("", errText+errInfo);

            }
        }
    };

    //默认的定位参数
    private AMapLocationClientOption getDefaultOption() {
        // The shared mOption is changed in place and returned, so locationOption and mOption end
        // up as the same object.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        mOption.setGpsFirst(true);//可选，设置是否gps优先
        // The timeout of 30000 ms and the interval of 1000 ms are in milliseconds; with
        // setOnceLocation(false), a fix is requested about once per second.
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(1000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//地址
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // This setter is static, so the protocol choice applies to every location client in the
        // process, not just this one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(true);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * 初始化定位
     */
    private void initLocation(Context c) throws Exception{
        //隐私合规设置
        ServiceSettings.updatePrivacyShow(c,true,true);

        // Consent is recorded before the client is constructed, on the same context the client
        // receives.
        ServiceSettings.updatePrivacyAgree(c,true);
        //初始化client
        locationClient = new AMapLocationClient(c);
        // The option is applied before the listener is attached, and both are set before any
        // startLocation call.
        locationOption = getDefaultOption();

        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // 开始定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        // The null check makes a repeated destroy a no-op, because the first call clears the
        // reference.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // Clearing both references lets the client be collected.
            locationClient = null;
            locationOption = null;
        }
    }
}
