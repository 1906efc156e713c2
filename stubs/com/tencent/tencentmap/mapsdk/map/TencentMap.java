// Stand-in for the Tencent raster map SDK's TencentMap (a renderer, not rebuilt): it keeps the state it
// is given (zoom, satellite, traffic, my-location layer, camera, markers, circles) and draws nothing.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private int zoom;
    private boolean satellite;
    private boolean traffic;
    private boolean myLocation;
    private CameraPosition camera;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();

    public void setZoom(int level) {
        zoom = level;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void setSatelliteEnabled(boolean enabled) {
        satellite = enabled;
    }

    public boolean isSatelliteEnabled() {
        return satellite;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocation = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocation;
    }

    /**
     * The camera jumps at once with no drawing, and the kept zoom level is the float zoom cut down
     * to an int, so a zoom of 15.7 gives 15.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        zoom = (int) camera.getZoom();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }
}
