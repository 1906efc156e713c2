// Stand-in for the Tencent raster map SDK's CircleOptions (not on any registry here): a new circle's
// center and radius.
package com.tencent.mapsdk.raster.model;

public class CircleOptions {
    LatLng center;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    // The renderer stand-in draws nothing, so colour and stroke are not kept.
    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
