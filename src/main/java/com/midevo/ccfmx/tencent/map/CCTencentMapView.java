/*
 * A map view that doubles as its own location listener, drawing the device's position on the map
 * and passing each fix to an optional Listener. The constructor stores the context and then runs
 * init, which gets the location manager singleton, builds the request that the location setters
 * change, and gets the TencentMap handle that the map setters and overlays use.
 * requestLocationUpdates and requestSingleFreshLocation register this view for callbacks on the
 * main looper, but only if the GPS or network provider is on. onLocationChanged moves the camera
 * and creates the marker and accuracy circle on the first good fix, then moves them on each later
 * fix. onDestroy unregisters before the map is torn down.
 */
package com.midevo.ccfmx.tencent.map;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdate;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class CCTencentMapView extends MapView implements TencentLocationListener {
    private Context mContext = null;
    /**
     * Created on the first successful fix; null means nothing has been drawn yet.
     */
    private Marker myLocation = null;
    private Circle accuracy = null;

    private TencentMap tencentMap;
    private MapView mapView;

    private TencentLocationManager locationManager = null;
    private TencentLocationRequest locationRequest = null;

    /**
     * Null means no one is told about fixes.
     */
    private Listener listener = null;

    //初始化
    protected void init() {
        //获取MapView实例
        mapView = this;
        //获取定位单例
        locationManager = TencentLocationManager.getInstance(mContext);
        //设置坐标系为 gcj-02
        locationManager.setCoordinateType(1);

        //创建定位请求
        locationRequest = TencentLocationRequest.create();
        // These defaults can be changed later through setAllowGPS and setIndoorLocationMode.
        locationRequest.setAllowGPS(true);//允许使用gps定位
        locationRequest.setIndoorLocationMode(true);

        //判断定位服务是否开启
        if (!isLocalServiceEnable()) {
            // This only warns: init still finishes, and later requests return -1 until a provider
            // is turned on.
            Toast.makeText(mContext, "未开启位置信息!", Toast.LENGTH_SHORT).show();
        }

        //获取地图TencentMap实例，地图操作功能在TencentMap类中
        tencentMap = mapView.getMap();
    }

    //判断是否开启定位服务
    public boolean isLocalServiceEnable() {
        // This local hides the Tencent locationManager field; it is the system service, used only
        // to read provider switches.
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        //gps定位是否可用
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位是否可用
        boolean netWorkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Both providers off gives false, and the request methods then return -1 without calling
        // the SDK.
        return gpsEnabled || netWorkEnabled;
    }

    public CCTencentMapView(Context context) {
        super(context);
        // Must be set before init, which uses mContext for the singleton, the system service and
        // the toast.
        mContext = context;

        init();
    }

    public void setZoom(int level) {
        tencentMap.setZoom(level);
    }

    public void setSatelliteEnabled(boolean enabled) {
        tencentMap.setSatelliteEnabled(enabled);
    }

    public void setTrafficEnabled(boolean enabled) {
        tencentMap.setTrafficEnabled(enabled);
    }

    /**
     * Changes the shared locationRequest that requestLocationUpdates passes to the SDK;
     * requestSingleFreshLocation does not use it.
     */
    public void setInterval(int interval) {
        locationRequest.setInterval(interval);
    }

    public void setAllowGPS(boolean allowGPS) {
        locationRequest.setAllowGPS(allowGPS);
    }

    public void setIndoorLocationMode(boolean enable) {
        locationRequest.setIndoorLocationMode(enable);
    }

    public void setMyLocationEnabled(boolean enabled) {
        tencentMap.setMyLocationEnabled(enabled);
    }

    public int requestSingleFreshLocation() {
        if (isLocalServiceEnable()){
            // Passes a null request, so interval, GPS and indoor settings are not given here; the
            // main looper delivers the callback on the UI thread, where the map overlays and
            // toasts are touched.
            return locationManager.requestSingleFreshLocation(null, this, mContext.getMainLooper());
        }
        return -1;
    }

    public int requestLocationUpdates() {
        if (isLocalServiceEnable()){
            //注册位置监听器
            int error = locationManager.requestLocationUpdates(locationRequest, this, mContext.getMainLooper());
            // Only codes 0 to 3 are logged, all at error level, even success; any other code is
            // returned without a log.
            switch (error) {
                case 0:
                    Log.e("location", "成功注册监听器");
                    break;
                case 1:
                    Log.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                    break;
                case 2:
                    Log.e("location", "manifest 中配置的 key 不正确");
                    break;
                case 3:
                    Log.e("location", "自动加载libtencentloc.so失败");
                    break;
            }

            return error;
        }
        return -1;
    }

    public void removeUpdates() {
        // locationManager is set in init, so after construction this check only guards a view
        // whose init did not finish.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy(){
        // Unregistering first stops fixes from reaching overlays on a map that is being destroyed.
        removeUpdates();
        super.onDestroy();
    }

    public void onLocationChanged(TencentLocation tLocation, int errorCode, String reason) {
        if (errorCode == TencentLocation.ERROR_OK){
            //定位成功
            LatLng ll = new LatLng(tLocation.getLatitude(), tLocation.getLongitude());

            // Only the first fix centers the camera at zoom 17, so later fixes do not pull the
            // view back after the user pans.
            if (myLocation == null) {
                //通过坐标点和缩放级别生成CameraPosition，移动地图视角
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 17));
                tencentMap.moveCamera(cameraUpdate);

                //添加定位点
                myLocation = tencentMap.addMarker(new MarkerOptions()
                        .position(ll)
                        .anchor(0.5f, 0.5f));
            }

            // Color is ARGB: alpha 0x44 makes the circle a faint blue, and stroke width 0 leaves
            // it with no outline.
            if (accuracy == null) {
                //添加精度圈
                accuracy = tencentMap.addCircle(new CircleOptions()
                        .center(ll)
                        .radius(tLocation.getAccuracy())
                        .fillColor(0x440000FF)
                        .strokeWidth(0));
            }

            // This runs on every fix, including the first, so the marker and circle follow the
            // position and the radius follows the reported accuracy.
            myLocation.setPosition(ll);
            accuracy.setCenter(ll);
            accuracy.setRadius(tLocation.getAccuracy());
        }else {
            //定位失败
            Toast.makeText(mContext, "location failed:" + reason, Toast.LENGTH_SHORT).show();
            Log.e("location", "location failed:" + reason);
        }

        //回调
        if (listener != null && tLocation != null) {
            // Sent on both success and failure whenever tLocation is non-null, so receivers must
            // check errorCode; longitude comes before latitude to match the Listener's parameter
            // order.
            listener.onLocationChangedCallback(errorCode, reason, tLocation.toString(), tLocation.getProvider(), tLocation.getName(), tLocation.getAddress(), tLocation.getNation(), tLocation.getProvince(), tLocation.getCityCode(), tLocation.getCityPhoneCode(), tLocation.getCity(), tLocation.getDistrict(), tLocation.getStreetNo(), tLocation.getStreet(), tLocation.getTown(), tLocation.getVillage(), tLocation.getAreaStat(), tLocation.getLongitude(), tLocation.getLatitude(), tLocation.getAltitude(), tLocation.getSpeed(), tLocation.getBearing(), tLocation.getAccuracy(), tLocation.getGPSRssi());
        }
    }

    public void onStatusUpdate(String provider, int status, String description) {
        String msg = "";
        // Statuses 0 to 2 and any unlisted value log an empty message; every status is logged.
        switch (status) {
            case 0:
                msg = "";
                break;
            case 1:
                msg = "";
                break;
            case 2:
                msg = "";
                break;
            case 3:
                msg = "GPS可用，代表GPS开关打开，且搜星定位成功";
                break;
            case 4:
                msg = "GPS不可用，可能 gps 权限被禁止或无法成功搜星";
                break;
            case 5:
                msg = "位置信息开关关闭，在android M系统中，此时禁止进行wifi扫描";
                break;
        }
        Log.e("location", "location status:" + provider + ", " + status + " " + msg);
    }

    /**
     * Flattens a TencentLocation into plain values, so callers need no SDK types.
     */
    public interface Listener{
        void onLocationChangedCallback(int errorCode, String reason, String toStrings, String provider, String name, String address, String nation, String province, String cityCode, String cityPhoneCode, String city, String district, String streetNo, String street, String town, String village, int areaStat, double longitude, double latitude, double altitude, float speed, float bearing, float accuracy, int GPSRssi);
    }

    /**
     * Replaces any earlier listener; passing null turns callbacks off.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
