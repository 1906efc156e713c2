/*
 * Wraps a map view so a host can drive an AMap map through plain calls for camera, markers, ground
 * overlays, UI controls, my-location display, route playback, screenshots and reverse geocoding.
 * The map object is fetched lazily by CheckAMap, which records privacy consent first; the
 * constructor calls it, so later methods find it set. The view is its own location source:
 * enabling my-location makes the map call activate, whose client sends fixes to onLocationChanged,
 * which feeds both the map and an optional callback. Map clicks, marker clicks and screenshots go
 * to optional callbacks given through setters. startMove needs addPolylineInPlayGround and
 * setSharedActivity to have run first.
 */
package com.midevo.ccfmx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.midevo.ccfmx.commlib.AssertsHelper;
import com.midevo.ccfmx.commlib.SdkUtils;
import com.midevo.ccfmx.gaode.amap.CCAMapLatLng;
import com.midevo.ccfmx.gaode.amap.Listener;
import com.midevo.ccfmx.gaode.amap.SensorEventHelper;
import com.midevo.ccfmx.gaode.amap.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements the click, screenshot and location interfaces so this view receives those events
 * itself; the constructor registers it for clicks and CheckMyLocation registers it as the location
 * source.
 */
public class CCAMapView extends TextureMapView implements View.OnClickListener , AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMapScreenShotListener, LocationSource, AMapLocationListener {
    /**
     * Null until CheckAMap runs; protected so CCAmapCircle can add circles to it after calling
     * CheckAMap.
     */
    protected AMap aMap;
    private Context context;
    /**
     * Used only by startMove's move listener to reach the UI thread, so it must be set before
     * startMove because that listener calls runOnUiThread on it.
     */
    private Activity SharedActivity;

    public void setSharedActivity(Activity SharedActivity) {
        this.SharedActivity = SharedActivity;
    }
    /**
     * Built once by getInfoWindowView and shared by every info window; startMove's listener
     * rewrites title while the moving marker travels.
     */
    LinearLayout infoWindowLayout;
    TextView title;
    TextView snippet;
    /** 用于显示当前的位置 */
    private AMapLocationClient mlocationClient;//定位服务
    private AMapLocationClientOption mLocationOption;//配置定位服务
    private MyLocationStyle myLocationStyle;
    private UiSettings mUiSettings;
    /**
     * Set by activate and cleared by stopLocation; fixes are forwarded to the map only while it is
     * non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private TextView mLocationErrText;
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private boolean mFirstFix = false;
    private Marker mLocMarker;
    private SensorEventHelper mSensorHelper;
    private Circle mCircle;

    /**
     * Receives only fixes whose error code is 0.
     */
    private Listener.LocationChangedCallbackListener locationChangedCallbackListener=null;
    /**
     * Both methods return the same shared layout, which is not filled from the marker's own title
     * or snippet; the map uses this adapter only after startMove installs it.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };
    /**
     * Stays null until addPolylineInPlayGround runs; startMove treats null as no route loaded.
     */
    private Polyline mPolyline_SmoothMove;
    /**
     * Runs its body only while aMap is null; the two privacy calls come before getMap so the SDK
     * sees consent before the map is first used.
     */
    protected void CheckAMap(){
        if(aMap==null){
            ServiceSettings.updatePrivacyShow(this.context,true,true);
            ServiceSettings.updatePrivacyAgree(this.context,true);
            aMap = getMap();
        }
    }
    /**
     * CheckAMap must run before CheckMyLocation, which dereferences aMap; zoom level 0 starts with
     * the widest view.
     */
    public CCAMapView( Context context) {
        super(context);
        this.context = context;
        CheckAMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置地图模式
        aMap.moveCamera(CameraUpdateFactory.zoomTo(0));//缩放级別
        CheckMyLocation();
        /**
         * 注册点击监听
         */
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
    }
    /**
     * The host Activity should call these wrappers from its own matching lifecycle callbacks,
     * since the map view needs onCreate before use and onDestroy to release its resources.
     */
    public void AMapView_onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }
    public void AMapView_onResume() {
        onResume();
    }

    public void AMapView_onPause() {
        onPause();
    }

    public void AMapView_onSaveInstanceState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void AMapView_onDestroy() {
        onDestroy();
    }
    public void setCompassEnabled(boolean enable)
    {
        CheckAMap();
        aMap.getUiSettings().setCompassEnabled(enable);
    }
    public void setScaleControlsEnabled(boolean enable)
    {
        CheckAMap();
        aMap.getUiSettings().setScaleControlsEnabled(enable);
    }
    /**
     * Moves the logo through layout settings instead of switching it off: position constant 0 and
     * a negative bottom margin of 50 pixels.
     */
    public void hideLogo()
    {
        CheckAMap();
        aMap.getUiSettings().setLogoPosition(0);
        aMap.getUiSettings().setLogoBottomMargin(-50);
    }
    /**
     * Jumps without animation and keeps the current center.
     */
    public void Zoom(float zoom)
    {
        CheckAMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }
    public void setMyLocationButtonEnabled(boolean enable)
    {
        CheckAMap();
        aMap.getUiSettings().setMyLocationButtonEnabled(enable);
    }
    /**
     * Builds the style once, with a 1000 ms update interval, and wires this view in as location
     * source; later calls change nothing. It depends on aMap already being set.
     */
    private void CheckMyLocation(){
        if(myLocationStyle==null) {
            myLocationStyle = new MyLocationStyle();
			 myLocationStyle.interval(1000);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        }
    }
    /**
     * Enabling makes the map call activate and start location; disabling makes it call deactivate,
     * which stops the client.
     */
    public void SetMyLocationEnabled(boolean enable){
        CheckAMap();
        aMap.setMyLocationEnabled(enable);
    }
    /**
     * The hue picks the default pin's color on the 0 to 360 color wheel, e.g. 0 for red or 240 for
     * blue; the style is applied to the map right after the icon changes.
     */
    public void ShowMyLocation(float myLocationIconHue){
        CheckMyLocation();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.defaultMarker(myLocationIconHue));
        aMap.setMyLocationStyle(myLocationStyle);
        myLocationStyle.showMyLocation(true);
    }
    public void ShowMyLocation(Bitmap myLocationIcon){
        CheckMyLocation();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(myLocationIcon));
        aMap.setMyLocationStyle(myLocationStyle);
        myLocationStyle.showMyLocation(true);
    }
    /**
     * Sets only the flag on the shared style object; the map sees it the next time that style is
     * applied, as by ShowMyLocation or setMyLocationType.
     */
    public void showMyLocation(){
        CheckMyLocation();
        myLocationStyle.showMyLocation(true);
    }
    public void hideMyLocation(){
        CheckMyLocation();
        myLocationStyle.showMyLocation(false);
    }
    /**
     * myLocationType returns the style itself, so the shared style keeps this type for later
     * applications; the value is one of MyLocationStyle's location type constants.
     */
    public void setMyLocationType(int mapMyLocationType){
        CheckAMap();
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(mapMyLocationType));
    }
    /**
     * Passing null stops the per-fix callback; fixes still reach the map.
     */
    public void SerLocationChangedCallbackListener(Listener.LocationChangedCallbackListener locationChangedCallbackListener){
        this.locationChangedCallbackListener = locationChangedCallbackListener;
    }
    /**
     * Gets the map directly, without CheckAMap's privacy calls; after the constructor aMap is set,
     * so this branch runs only if it was left null.
     */
    public void setMapLanguage(String mapLanguage)
    {
        if(this.aMap==null){
            this.aMap=this.getMap();
        }
        aMap.setMapLanguage(mapLanguage);
    }

    public void setMapType(int mapType)
    {
        CheckAMap();
        aMap.setMapType(mapType);// 设置地图模式
    }
    /**
     * Takes longitude before latitude, while LatLng takes latitude first; e.g. moveCamera(116.4,
     * 39.9, 15, 0, 0) centers on LatLng(39.9, 116.4) at zoom 15 with no tilt or rotation.
     */
    public void moveCamera(double Longitude,double Latitude,float zoom, float tilt, float bearing)
    {
        LatLng latLng = new LatLng(Latitude, Longitude);
        CheckAMap();
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,zoom,tilt,bearing)));
    }
    /**
     * Each addMarker overload takes longitude first and keeps no reference to the marker, so only
     * Clear removes it; here the hue colors the default pin.
     */
    public void addMarker(double Longitude ,double Latitude , boolean draggable,float markerIconHue)
    {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(Latitude, Longitude));
        markerOption.draggable(draggable);
        Marker marker = aMap.addMarker(markerOption);//在地图上添加marker
        marker.setIcon(BitmapDescriptorFactory.defaultMarker(markerIconHue));//设置marker的图片样式
    }

    /**
     * Same as the hue overload, but the pin image is the given bitmap.
     */
    public void addMarker(double Longitude ,double Latitude , boolean draggable, Bitmap markerIcon)
    {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(Latitude, Longitude));
        markerOption.draggable(draggable);
        Marker marker = aMap.addMarker(markerOption);//在地图上添加marker
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon));//设置marker的图片样式
    }


    /**
     * With showInfoWindow true the marker's window opens at once; once startMove has installed the
     * shared adapter, that window shows the shared layout instead of this Title and Snippet.
     */
    public void addMarker(double Longitude ,double Latitude,String Title, String Snippet,boolean draggable,float markerIconHue,boolean showInfoWindow)
    {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(Latitude, Longitude));
        markerOption.title(Title);
        markerOption.snippet(Snippet);
        markerOption.draggable(draggable);
        Marker marker = aMap.addMarker(markerOption);//在地图上添加marker
        marker.setIcon(BitmapDescriptorFactory.defaultMarker(markerIconHue));//设置marker的图片样式

        if(showInfoWindow==true){
            marker.showInfoWindow();
        }
    }


    public void addMarker(double Longitude ,double Latitude, String Title, String Snippet,boolean draggable,Bitmap markerIcon,boolean showInfoWindow)
    {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(Latitude, Longitude));
        markerOption.title(Title);
        markerOption.snippet(Snippet);
        markerOption.draggable(draggable);
        Marker marker = aMap.addMarker(markerOption);//在地图上添加marker
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon));//设置marker的图片样式
        if(showInfoWindow==true){
            marker.showInfoWindow();
        }
    }
    /**
     * Holds only the most recent overlay; each addOverlayToMap call replaces the reference while
     * earlier overlays stay on the map until Clear.
     */
    private GroundOverlay groundoverlay;

    /**
     * Centers at zoom 18, then stretches the image over a box of plus or minus 0.002274 latitude
     * and 0.001977 longitude around the point, at 10% transparency. For longitude 116.0 and
     * latitude 39.0 the corners are (38.997726, 115.998023) and (39.002274, 116.001977).
     */
    public void addOverlayToMap(double Longitude ,double Latitude , Bitmap overlayImageBitmap) {
        CheckAMap();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude,Longitude),18));
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(Latitude - 0.002274, Longitude - 0.001977))
                .include(new LatLng(Latitude + 0.002274, Longitude + 0.001977))
                .build();
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                .anchor(0.5f, 0.5f)
                .positionFromBounds(bounds)
                .transparency(0.1f)
                .image(BitmapDescriptorFactory.fromBitmap(overlayImageBitmap));
        groundoverlay = aMap.addGroundOverlay(groundOverlayOptions);
    }
    /**
     * Removes what has been drawn on the map, while the references held in this view's fields stay
     * as they are.
     */
    public void Clear()
    {
        CheckAMap();
        aMap.clear();
    }
    /**
     * The image arrives later in onMapScreenShot; aMap must already be set.
     */
    public void getMapScreenShot()
    {
        aMap.getMapScreenShot(this);
    }

    /**
     * The layout is built on first use and returned for every marker: a vertical stack of title
     * over snippet in black text, whose content is set elsewhere.
     */
    private View getInfoWindowView(Marker marker) {
        if (infoWindowLayout == null) {
            infoWindowLayout = new LinearLayout(getContext());
            infoWindowLayout.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(getContext());
            snippet = new TextView(getContext());
            title.setTextColor(Color.BLACK);
            snippet.setTextColor(Color.BLACK);
            infoWindowLayout.addView(title);
            infoWindowLayout.addView(snippet);
        }
        return infoWindowLayout;
    }

    /**
     * Filled by addPolylineInPlayGround; startMove overwrites one element in place and plays a
     * subList view of it.
     */
    private List<LatLng> mLatLngs_SmothMove;
    /**
     * Copies the points in lat, lng order into mLatLngs_SmothMove, which startMove uses later. The
     * camera bounds hold the first and the last point, so at least 1 point is needed.
     */
    public void addPolylineInPlayGround(List<CCAMapLatLng> PolyList) {
        // A new list replaces the old one on each call, while polylines drawn by earlier calls
        // stay on the map.
        mLatLngs_SmothMove = new ArrayList<LatLng>();
        for(int i=0;i<PolyList.size();i++)
        {
            CCAMapLatLng oPoint=PolyList.get(i);
            mLatLngs_SmothMove.add(new LatLng(oPoint.getLat(),oPoint.getLng()));
        }

        List<Integer> colorList = new ArrayList<Integer>();
        List<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();

        int[] colors = new int[]{Color.argb(255, 0, 255, 0), Color.argb(255, 255, 255, 0), Color.argb(255, 255, 0, 0)};
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor mRedTexture =BitmapDescriptorFactory.fromBitmap(AssertsHelper.getImageFromAssetsFile(this.context,"custtexture.png"));
        textureList.add(mRedTexture);
        List<Integer> texIndexList = new ArrayList<Integer>();
        texIndexList.add(0);//对应上面的第0个纹理
        texIndexList.add(1);
        texIndexList.add(2);
        Random random = new Random();
        for (int i = 0; i < mLatLngs_SmothMove.size(); i ++) {
            colorList.add(colors[random.nextInt(3)]);
            bitmapDescriptors.add(textureList.get(0));
        }
        // Draws the route with the custtexture.png asset as texture, 18 pixels wide, with gradient
        // enabled; the result is kept so startMove can check that a route exists.
        mPolyline_SmoothMove = aMap.addPolyline(new PolylineOptions()
                .setCustomTexture(BitmapDescriptorFactory.fromBitmap(AssertsHelper.getImageFromAssetsFile(this.context,"custtexture.png")))
                .addAll(mLatLngs_SmothMove)
                .useGradient(true)
                .width(18)

        );
        // Only the first and last points shape the box, so a route that bends outside the box of
        // its ends can leave the view; with a single point both corners coincide. 100 is the
        // padding in pixels.
        LatLngBounds bounds = new LatLngBounds.Builder().include(mLatLngs_SmothMove.get(0)).include(mLatLngs_SmothMove.get(mLatLngs_SmothMove.size()-1)).build();

        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }
    /**
     * Returns early when addPolylineInPlayGround has not run. The camera refits to the same first
     * and last points, this time with 50 px of padding.
     */
    public void startMove() {

        if (mPolyline_SmoothMove == null) {
            return;
        }

        LatLngBounds bounds = new LatLngBounds.Builder().include(mLatLngs_SmothMove.get(0)).include(mLatLngs_SmothMove.get(mLatLngs_SmothMove.size()-1)).build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));


        // Each call makes a new moving marker and keeps no reference to it, so markers from
        // earlier calls are not stopped here.
        final SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(AssertsHelper.getImageFromAssetsFile(this.context,"icon_car.png")));
        LatLng drivePoint = mLatLngs_SmothMove.get(0);
        // Finds the route index nearest to drivePoint, puts drivePoint at that index and plays
        // only from there to the end; e.g. index 3 on a 10-point route plays points 3 to 9. The
        // subList is a view that shares storage with mLatLngs_SmothMove.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(mLatLngs_SmothMove, drivePoint);
        mLatLngs_SmothMove.set(pair.first, drivePoint);
        List<LatLng> drivedPoints = mLatLngs_SmothMove.subList(pair.first, mLatLngs_SmothMove.size());
        // 设置滑动的轨迹坐标点
        smoothMarker.setPoints(drivedPoints);
        // 设置滑动的总时间
        smoothMarker.setTotalDuration(40);

        // Installs the shared adapter for the whole map, so from now on every marker's info window
        // is the shared layout; the moving marker's window is then opened to show the distance
        // text.
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        smoothMarker.getMarker().showInfoWindow();

        // 监听移动时，infowindow的内容和位置改变
        smoothMarker.setMoveListener(
                new SmoothMoveMarker.MoveListener() {
                    @Override
                    public void move(final double distance) {
                        // The TextView is changed only on the UI thread, reached through
                        // SharedActivity.
                        SharedActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The layout exists only once the map has asked the adapter for
                                // it; the distance is cast to int, so 123.9 shows as 123.
                                if (infoWindowLayout != null && title != null) {
                                    title.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u0575\u3ef9\ufffd\u0423\ufffd " + (int) distance + "\ufffd\ufffd");
                                }
                            }
                        });
                    }

                });
        // 开始滑动
        smoothMarker.startSmoothMove();
    }
    public void SetMapScreenShotCallbackListener(Listener.MapScreenShotCallbackListener mapScreenShotCallbackListener)
    {
        this.mapScreenShotCallbackListener = mapScreenShotCallbackListener;
    }
    private Listener.MapScreenShotCallbackListener mapScreenShotCallbackListener=null;
    /**
     * Defaults to true, so marker clicks bounce the marker unless turned off.
     */
    public boolean GetMarkerClickWithJumpPoint()
    {
        return this.MarkerClickWithJumpPoint;
    }
    public void SetMarkerClickWithJumpPoint(boolean MarkerClickWithJumpPoint)
    {
        this.MarkerClickWithJumpPoint=MarkerClickWithJumpPoint;
    }
    public void SetMarkerClickCallbackListener(Listener.MarkerClickCallbackListener markerClickCallbackListener)
    {
        this.markerClickCallbackListener = markerClickCallbackListener;
    }
    private boolean MarkerClickWithJumpPoint=true;
    private Listener.MarkerClickCallbackListener markerClickCallbackListener=null;
    private Listener.MapClickCallbackListener mapClickCallbackListener=null;
    /**
     * Starts the marker 100 screen pixels above its place and drops it back over 1500 ms with a
     * bounce. Each frame maps elapsed time to t through BounceInterpolator and reposts itself
     * every 16 ms until t reaches 1.0; the Handler runs on the calling thread's Looper.
     */
    private void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        // Screen y grows downward, so -100 moves the start point up.
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend from the start point at t = 0 to the marker's place at t = 1; e.g.
                // at 750 ms the interpolator input is 0.5, which it shapes into t.
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Returns true so the event counts as consumed and the map's default marker handling does not
     * run; the callback gets longitude before latitude, then the marker's title and snippet.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (this.aMap != null) {
            if(this.MarkerClickWithJumpPoint){
                jumpPoint(marker);
            }
            LatLng latlng=marker.getPosition();
            if(markerClickCallbackListener!=null){
                this.markerClickCallbackListener.OnMarkerClickCallback(latlng.longitude,latlng.latitude,marker.getTitle(),marker.getSnippet());
            }
        }
        return true;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // A null bitmap is dropped without a callback; exceptions thrown by the callback are
        // caught and printed.
        if (null == bitmap) {
            return;
        }
        try {
            if(this.mapScreenShotCallbackListener!=null){
                this.mapScreenShotCallbackListener.OnMapScreenShotCallback(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
    }

    public void SetMapClickCallbackListener(Listener.MapClickCallbackListener mapClickCallbackListener)
    {
        this.mapClickCallbackListener = mapClickCallbackListener;
    }
    /**
     * Reports longitude before latitude; nothing happens without a callback.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if(this.mapClickCallbackListener!=null){
            this.mapClickCallbackListener.OnMapClickCallback(latLng.longitude,latLng.latitude);
        }
    }
    @Override
    public void onClick(View v) {
    }
    /**
     * The map calls this when the my-location layer is enabled. The client is created only once,
     * and a repeat call only replaces mListener; when the SDK refuses the client (e.g. without
     * privacy consent) nothing starts and the next call tries again. It uses high-accuracy mode
     * with the sensor enabled.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this.context);
            }
            catch (Exception err)
            {
                err.printStackTrace();
                return;
            }
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setSensorEnable(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }
    /**
     * The map calls this when my-location is turned off; stopLocation destroys the client, so the
     * next activate builds a new one.
     */
    @Override
    public void deactivate() {
        stopLocation();

    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error fields are read before the checks, but the callback runs only on success, so it
        // always gets error code 0. Fixes are dropped while mListener is null.
        int errorCodeTemp=0;
        String errorInfo=null;
        String locationDetail=null;
        if(aMapLocation!=null){
            errorCodeTemp = aMapLocation.getErrorCode();
            errorInfo = aMapLocation.getErrorInfo();
            locationDetail = aMapLocation.getLocationDetail();
        }
        if (mListener != null&& aMapLocation != null)
        {
            // Code 0 is success: the fix moves the map's location display and, when a callback is
            // set, is flattened into separate values for it.
            if (aMapLocation != null&& aMapLocation.getErrorCode() == 0)
            {
                mListener.onLocationChanged(aMapLocation);
                if(this.locationChangedCallbackListener!=null){
                    int locationType=aMapLocation.getLocationType();
                    double longitude=aMapLocation.getLongitude();
                    double latitude=aMapLocation.getLatitude();
                    double altitude=aMapLocation.getAltitude();
                    float accuracy=aMapLocation.getAccuracy();
                    String provider=aMapLocation.getProvider();
                    float speed=aMapLocation.getSpeed();
                    float bearing=aMapLocation.getBearing();
                    int satellites=aMapLocation.getSatellites();
                    String country=aMapLocation.getCountry();
                    String province=aMapLocation.getProvince();
                    String city=aMapLocation.getCity();
                    String cityCode=aMapLocation.getCityCode();
                    String district=aMapLocation.getDistrict();
                    String adcode=aMapLocation.getAdCode();
                    String address=aMapLocation.getAddress();
                    String poiName=aMapLocation.getPoiName();
                    // getTime is milliseconds since the epoch, turned into text by
                    // SdkUtils.formatUTC with this pattern.
                    String datetime= SdkUtils.formatUTC(aMapLocation.getTime(),"yyyy-MM-dd HH:mm:ss");
                    boolean wifiactive=aMapLocation.getLocationQualityReport().isWifiAble();
                    // wifistate is one of two fixed strings chosen by the same Wi-Fi flag as
                    // wifiactive; gpsState is text from Util for the GPS status code.
                    String wifistate=aMapLocation.getLocationQualityReport().isWifiAble()?"\ufffd\ufffd\ufffd\ufffd":"\ufffd\u0631\ufffd";
                    int gpsstatusCode=aMapLocation.getLocationQualityReport().getGPSStatus();
                    String gpsState=Util.getGPSStatusString(aMapLocation.getLocationQualityReport().getGPSStatus());
                    this.locationChangedCallbackListener.OnLocationChangedCallback(
                            errorCodeTemp,
                            errorInfo,
                            locationDetail,
                            locationType,
                            longitude,
                            latitude,
                            altitude,
                            accuracy,
                            provider,
                            speed,
                            bearing,
                            satellites,
                            country,
                            province,
                            city,
                            cityCode,
                            district,
                            adcode,
                            address,
                            poiName,
                            datetime,
                            wifiactive,
                            wifistate,
                            gpsstatusCode,
                            gpsState
                    );
                }
            }
            else
            {
                // A non-zero code is only logged under the tag AmapErr with its code and info; the
                // callback does not run.
                String errText="\ufffd\ufffd\u03bb\u02a7\ufffd\ufffd," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    /**
     * 停止定位
     *
     */
    public void stopLocation() {
        // Clearing mListener first drops late fixes; with no client this only clears the fields,
        // and otherwise the client is stopped, destroyed and dropped so activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Reverse geocodes the point off the UI thread and answers on the main thread with the
     * formatted address, or with the SDK's error code and message.
     */
    public void getAddress(final CCAMapLatLng latlng, final Listener.GetAddressCallbackListener getAddressCallbackListener)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the exception's code when the query fails,
                // in which case address holds the error message instead of an address.
                int errorCode = AMapException.CODE_AMAP_SUCCESS;
                String address;
                try {
                    // 200 is the search radius in meters around the point, and GeocodeSearch.AMAP
                    // marks the point as being in the map's own coordinate system; getFromLocation
                    // blocks, which is why each call runs on a new thread.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latlng.getLat(), latlng.getLng()), 200, GeocodeSearch.AMAP);
                    address = new GeocodeSearch(context).getFromLocation(query).getFormatAddress();
                } catch (AMapException e) {
                    errorCode = e.getErrorCode();
                    address = e.getErrorMessage();
                }
                // Copied into final locals because the inner Runnable can capture only final
                // variables; the callback then runs on the main thread and must not be null.
                final int code = errorCode;
                final String text = address;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getAddressCallbackListener.OnGetAddressCallbackCallback(code, text);
                    }
                });
            }
        }).start();
    }


}
