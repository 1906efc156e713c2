// Stand-in for the Tencent raster map SDK's MapView (a renderer, not rebuilt): an empty FrameLayout that
// holds one TencentMap; destroying the view clears the map's markers and circles.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final TencentMap map = new TencentMap();

    public MapView(Context context) {
        super(context);
    }

    public TencentMap getMap() {
        return map;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.clear();
    }
}
