// Stand-in for the Tencent raster map SDK's MarkerOptions (not on any registry here): where a new marker
// goes.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    // The renderer stand-in draws nothing, so the anchor is not kept.
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
