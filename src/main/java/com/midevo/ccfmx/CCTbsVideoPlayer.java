/*
 * Holds the application context and passes it to TbsVideo's static support check and video opener,
 * so callers give a context only once.
 */
package com.midevo.ccfmx;

import android.content.Context;

import com.tencent.smtt.sdk.TbsVideo;

public class CCTbsVideoPlayer extends TbsVideo {
    private Context appContext = null;
    public CCTbsVideoPlayer(Context context){
        appContext = context.getApplicationContext();
    }
    public boolean canUseTbsPlayer(){
        return TbsVideo.canUseTbsPlayer(appContext);
    }
    public void openVideo(String url) {
        TbsVideo.openVideo(appContext, url);
    }
}
