/*
 * Fills a RelativeLayout with the SDK's navigation head-up view and passes its cancel event on to
 * an optional listener. The host must forward its resume, pause and destroy calls to the matching
 * methods here.
 */
package com.midevo.ccfmx.gaode.amap;

import android.content.Context;
import android.widget.RelativeLayout;

import com.amap.api.navi.AMapHudView;
import com.amap.api.navi.AMapHudViewListener;

//高德地图HUD视图

public class CCAMapHudView extends RelativeLayout implements AMapHudViewListener {
    private  AMapHudView hudView;
    private  Listener listener = null;
    public interface Listener{
        void onHudViewCancel();
    }
    public CCAMapHudView(Context context) {
        super(context);
        hudView = new AMapHudView(context);
        hudView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        addView(hudView);
        hudView.setHudViewListener(this);
    }

    public void onResume(){
        hudView.onResume();
    }

    public void onPause(){
        hudView.onPause();
    }

    public void onDestroy(){
        hudView.onDestroy();
    }

    @Override
    public void onHudViewCancel() {
        // With no listener set, the cancel event is dropped.
        if(listener!=null) listener.onHudViewCancel();
    }

    public void setListener(Listener l){
        listener = l;
    }
}
