/*
 * Wraps the shared AMap navigation engine for a host. The constructor binds the engine and
 * registers this object as its listener. calculateDriveRoute turns a JSON route request into point
 * lists for the engine, and the ShowRouteActivity overloads open the built-in route page with this
 * object as its callback. Events from both the engine and the page arrive in the overridden
 * methods, which forward some of them to one optional Listener and turn NaviInfo and route
 * notifications into JSON strings; the rest are ignored. setListener and setUseInnerVoice only
 * affect events and pages that come after the call.
 */
package com.midevo.ccfmx;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.midevo.ccfmx.gaode.amap.Comm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCAmapNavi implements  INaviInfoCallback, AMapNaviListener{
    /**
     * Gets the shared navigator through the application context and registers this object, so
     * engine events reach the callbacks below from construction on. Camera monitoring and built-in
     * voice are switched on for the engine here, whatever isUseInnerVoice later holds.
     */
    public CCAmapNavi(Activity context) throws AMapException {
        mContext = context;
        mAMapNavi = AMapNavi.getInstance(mContext.getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.getNaviSetting().setMonitorCameraEnabled( true );
        mAMapNavi.setUseInnerVoice(true);
    }

    /**
     * Events a host can subscribe to; the navigation callbacks below forward them when a listener
     * is set.
     */
    public interface Listener {
        void onGetNavigationText(String text);
        void onArriveDestination();
        void onArrivedWayPoint(int index);
        void onInitNaviFailure();
        void onInitNaviSuccess();
        void onCalculateRouteSuccess();
        void onNaviRouteNotify( String notifyData );
        void onNaviInfoUpdate( String naviInfo );
        void onGpsOpenStatus(boolean enabled);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding, since each callback checks for
     * null before calling it.
     */
    public void setListener(Listener listener ){
        this.listener = listener;
    }

    public void startNavi(int type){
        mAMapNavi.startNavi(type);
    }
    public void stopNavi(){
        mAMapNavi.stopNavi();
    }

    /**
     * Calls the static AMapNavi.destroy rather than a method on mAMapNavi; the field still holds
     * its old reference afterwards.
     */
    public void destroy(){
        AMapNavi.destroy();
    }

    /**
     * Expects an object with the arrays startPoints, endPoints and wayPoints of
     * {"Lat":..,"Lng":..} objects, plus an integer strategy. All four keys must be present even
     * when the arrays are empty; otherwise a JSONException is thrown and printed, and no route is
     * requested. Example:
     * {"startPoints":[],"endPoints":[{"Lat":39.9,"Lng":116.4}],"wayPoints":[],"strategy":0} builds
     * one end point and takes the branch without start points.
     */
    public void calculateDriveRoute( String routeJsonString ){
        List<NaviLatLng> endList = new ArrayList<>();
        List<NaviLatLng> startList = new ArrayList<>();
        List<NaviLatLng> wayList = new ArrayList<>();
        try {
            JSONObject routeJson = new JSONObject( routeJsonString );
            JSONArray startArray = routeJson.getJSONArray("startPoints");
            // An empty start array routes from the current position; an empty end array simply
            // yields an empty end list.
            if( startArray.length() > 0 ){
                for (int i = 0; i < startArray.length(); i++) {
                    JSONObject pointJson = startArray.getJSONObject(i);
                    startList.add(
                            new NaviLatLng( pointJson.getDouble("Lat"),pointJson.getDouble("Lng") )
                    );
                }
            }
            JSONArray endArray = routeJson.getJSONArray("endPoints");
            for (int i = 0; i < endArray.length(); i++) {
                JSONObject pointJson = endArray.getJSONObject(i);
                endList.add(
                        new NaviLatLng( pointJson.getDouble("Lat"),pointJson.getDouble("Lng") )
                );
            }
            JSONArray wayArray = routeJson.getJSONArray("wayPoints");
            if( wayArray.length() > 0 ){
                for (int i = 0; i < wayArray.length(); i++) {
                    JSONObject pointJson = wayArray.getJSONObject(i);
                    wayList.add(
                            new NaviLatLng( pointJson.getDouble("Lat"),pointJson.getDouble("Lng") )
                    );
                }
            }
            int strategy = routeJson.getInt("strategy");
            // An empty start list selects the engine overload without start points; otherwise the
            // start, end and waypoint lists all go to the four-argument overload.
            if( startList.isEmpty() ){
                mAMapNavi.calculateDriveRoute(endList, wayList, strategy);
            } else {
                mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategy);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the flag, which a ShowRouteActivity overload reads when it builds its params; it
     * does not change the voice setting the constructor applied to the engine.
     */
    public void setUseInnerVoice(boolean useInnerVoice ){
        isUseInnerVoice = useInnerVoice;
    }
    /**
     * Uses the application context of the stored Activity, unlike the overloads that take a
     * Context, and passes no points, so the page starts without a preset start, waypoint or end.
     */
    public void ShowRouteActivity(){
        AmapNaviParams params = new AmapNaviParams(null);
        params.setNeedDestroyDriveManagerInstanceWhenNaviExit(true);
        params.setUseInnerVoice( isUseInnerVoice );
         // Passing this as the INaviInfoCallback routes the page's events into the overrides
         // below, such as onArriveDestination(boolean) and onExitPage.
         AmapNaviPage.getInstance().showRouteActivity(mContext.getApplicationContext(), params, this);
    }

    /**
     * Coordinates arrive as strings in longitude-then-latitude order, while LatLng takes latitude
     * first, hence the swapped arguments. Example: sLongitude "116.4" and sLatitude "39.9" become
     * LatLng(39.9, 116.4). Double.valueOf throws NumberFormatException on empty or non-numeric
     * text, and AmapPageType.valueOf throws IllegalArgumentException unless firstRouteType exactly
     * matches a constant name.
     */
    public void ShowRouteActivity( Context context, String sLongitude, String sLatitude, String sName
            , String eLongitude, String eLatitude,  String eName, String firstRouteType ){

        LatLng from = new LatLng(Double.valueOf(sLatitude), Double.valueOf(sLongitude) );
        LatLng to = new LatLng(Double.valueOf(eLatitude), Double.valueOf(eLongitude) );
        AmapNaviParams params = new AmapNaviParams(new Poi(sName, from, ""), null, new Poi(eName, to, ""), AmapNaviType.DRIVER, AmapPageType.valueOf(firstRouteType));
        params.setNeedDestroyDriveManagerInstanceWhenNaviExit( true );
        params.setUseInnerVoice( isUseInnerVoice );
        AmapNaviPage.getInstance().showRouteActivity(context, params, this);
    }

    /**
     * Destination-only variant; the start Poi is null.
     */
    public void ShowRouteActivity( Context context, String eLongitude, String eLatitude,  String eName, String firstRouteType ){
        LatLng to = new LatLng(Double.valueOf(eLatitude), Double.valueOf(eLongitude) );
        AmapNaviParams params = new AmapNaviParams(null, null, new Poi(eName, to, ""), AmapNaviType.DRIVER, AmapPageType.valueOf(firstRouteType));
        params.setNeedDestroyDriveManagerInstanceWhenNaviExit( true );
        params.setUseInnerVoice( isUseInnerVoice );
        AmapNaviPage.getInstance().showRouteActivity(context, params, this);
    }

    /**
     * Empty strings mark points that are absent. A start or end whose longitude or latitude is
     * empty keeps a null LatLng inside its Poi. A waypoint is added only when both of its
     * coordinates are non-empty, and the list keeps the order 1, 2, 3 with gaps closed. Example:
     * point1 and point3 filled with point2 empty give the two-element list [point1, point3].
     */
    public void ShowRouteActivity( Context context,String sLongitude, String sLatitude, String sName,
                                   String point1Longitude, String point1Latitude, String point1Name,
                                   String point2Longitude, String point2Latitude, String point2Name,
                                   String point3Longitude, String point3Latitude, String point3Name,
                                   String eLongitude, String eLatitude,  String eName, String firstRouteType ){
        LatLng from = null;
        LatLng to = null;
        if( !(sLongitude.equals("") || sLatitude.equals(""))){
            from = new LatLng(Double.valueOf(sLatitude), Double.valueOf(sLongitude) );
        }
        if( !(eLongitude.equals("") || eLatitude.equals("")) ){
            to = new LatLng(Double.valueOf(eLatitude), Double.valueOf(eLongitude) );
        }
        List< Poi > wayPointList = new ArrayList<>();
        if( !(point1Longitude.equals("") || point1Latitude.equals("")) ){
            wayPointList.add( new Poi( point1Name, new LatLng( Double.valueOf( point1Latitude) , Double.valueOf( point1Longitude ) ), "" ) );
        }
        if( !(point2Longitude.equals("") || point2Latitude.equals("") )){
            wayPointList.add( new Poi( point2Name, new LatLng( Double.valueOf( point2Latitude) , Double.valueOf( point2Longitude ) ), "" ) );
        }
        if( !(point3Longitude.equals("") || point3Latitude.equals("") )){
            wayPointList.add( new Poi( point3Name, new LatLng( Double.valueOf( point3Latitude) , Double.valueOf( point3Longitude ) ), "" ) );
        }

        // Start and end Poi objects are created even when from or to stayed null.
        AmapNaviParams params = new AmapNaviParams(new Poi(sName, from, ""), wayPointList, new Poi(eName, to, ""), AmapNaviType.DRIVER, AmapPageType.valueOf(firstRouteType));
        params.setNeedDestroyDriveManagerInstanceWhenNaviExit( true );
        params.setUseInnerVoice( isUseInnerVoice );
        AmapNaviPage.getInstance().showRouteActivity(context, params, this);
    }

    /**
     * Closes the page through the same AmapNaviPage singleton that ShowRouteActivity used to open
     * it.
     */
    public void exitRouteActivity(){
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    ///////////////以下为高德导航监听函数//////////////
    @Override
    public void onInitNaviFailure() {
        if( listener != null ) listener.onInitNaviFailure();
    }

    @Override
    public void onInitNaviSuccess() {
        if( listener != null ) listener.onInitNaviSuccess();
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    /**
     * Both onGetNavigationText overloads forward only the text; the integer in this one is
     * dropped.
     */
    @Override
    public void onGetNavigationText(int i, String s) {
        if( listener != null ) listener.onGetNavigationText(s);
    }

    @Override
    public void onGetNavigationText(String s) {
        if( listener != null ) listener.onGetNavigationText(s);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {
        if( listener != null ) listener.onArriveDestination();
    }

    /**
     * Both success overloads forward a bare event and discard the route ids and the
     * AMapCalcRouteResult. Failures are not forwarded at all, so a host gets no event when route
     * calculation fails.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        if( listener != null ) listener.onCalculateRouteSuccess();
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        if( listener != null ) listener.onCalculateRouteSuccess();
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    /**
     * The waypoint index is forwarded unchanged.
     */
    @Override
    public void onArrivedWayPoint(int i) {
        if( listener != null ) listener.onArrivedWayPoint(i);
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
        if( listener != null ) listener.onGpsOpenStatus(b);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // The NaviInfo is converted by Comm.NaviInfoToJSONObject, and its JSON text is sent, so
        // the host receives a string it must parse.
        if( listener != null ) listener.onNaviInfoUpdate( Comm.NaviInfoToJSONObject(naviInfo).toString() );
    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onStrategyChanged(int strategy) {

    }

    /**
     * Returning null from these three methods supplies no custom view to the route page.
     */
    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onArriveDestination(boolean arrive) {
        // Forwards the same no-argument event as onArriveDestination(), whatever the arrive flag
        // is, so a host cannot tell the two sources or the flag value apart.
        if( listener != null ) listener.onArriveDestination();
    }

    @Override
    public void onReCalculateRoute(int i) {
    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        // As in onNaviInfoUpdate, the route notification is converted through a Comm helper and
        // sent as JSON text.
        if( listener != null ) listener.onNaviRouteNotify( Comm.AMapNaviRouteNotifyDataToJSONObject(aMapNaviRouteNotifyData).toString() );
    }

    @Override
    public void onStopSpeaking() {

    }

    /**
     * The Activity passed to the constructor; only its application context is used here.
     */
    private Activity mContext = null;
    /**
     * The shared engine instance obtained in the constructor; every engine call in this class goes
     * through it.
     */
    private com.amap.api.navi.AMapNavi mAMapNavi = null;
    /**
     * Null until setListener is called; each forwarding callback checks it.
     */
    private Listener listener = null;
    /**
     * Defaults to true and is copied into the params of each route page.
     */
    private boolean isUseInnerVoice = true;
}
