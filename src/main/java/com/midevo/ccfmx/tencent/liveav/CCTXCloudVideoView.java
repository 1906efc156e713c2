/*
 * Wraps a TXCloudVideoView in a relative layout so one view type can be passed to the player and
 * pusher wrappers, which unwrap it through getVedioView.
 */
package com.midevo.ccfmx.tencent.liveav;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class CCTXCloudVideoView extends RelativeLayout {
    private TXCloudVideoView mVideoView;

    public CCTXCloudVideoView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Runs from the constructor, so mVideoView is set before any other method runs; the inner view
     * fills this layout over a black background.
     */
    private void initView(Context context) {
        mVideoView = new TXCloudVideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mVideoView, params);
        setBackgroundColor(0xff000000);
    }

    public TXCloudVideoView getVedioView() {
        return mVideoView;
    }

    public void onPause() {
        mVideoView.onPause();
    }

    public void onResume() {
        mVideoView.onResume();
    }

    public void onDestroy() {
        mVideoView.onDestroy();
    }
}
