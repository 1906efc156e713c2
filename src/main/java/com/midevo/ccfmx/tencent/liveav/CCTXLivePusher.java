/*
 * Wraps a TXLivePusher that handles camera preview, pushing to a URL and local recording,
 * forwarding each call and returning its results. The wrapper registers itself as the pusher's
 * listener at construction and relays events to an optional CCITXLivePushListener, so callers can
 * subscribe or swap listeners at any time without touching the pusher.
 */
package com.midevo.ccfmx.tencent.liveav;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePusher;

public class CCTXLivePusher implements ITXLivePushListener {
    private TXLivePusher mPusher;
    private Context mContext;
    /**
     * Stays null until setPushListener is called; while null, push events and network status are
     * dropped.
     */
    private CCLiveAVListener.CCITXLivePushListener mPushListener = null;

    public CCTXLivePusher(Context context) {
        mContext = context;
        mPusher = new TXLivePusher(context);
        // Registering here means events reach onPushEvent and onNetStatus below from the start.
        mPusher.setPushListener(this);
    }

    public void setConfig(CCTXLivePushConfig config) {
        // Changes the caller's config object itself, so nearest-IP is off for every config applied
        // here whatever the caller set.
        config.enableNearestIP(false);

        mPusher.setConfig(config.getConfig());
    }

    public void setPushListener(CCLiveAVListener.CCITXLivePushListener pushListener) {
        mPushListener = pushListener;
    }

    public void startCameraPreview(CCTXCloudVideoView videoView) {
        mPusher.startCameraPreview(videoView.getVedioView());
    }

    public void stopCameraPreview(boolean clear) {
        mPusher.stopCameraPreview(clear);
    }

    public int startPusher(String url) {
        return mPusher.startPusher(url);
    }

    public void stopPusher() {
        mPusher.stopPusher();
    }

    public void pausePusher() {
        mPusher.pausePusher();
    }

    public void resumePusher() {
        mPusher.resumePusher();
    }

    public boolean isPushing() {
        return mPusher.isPushing();
    }

    public void switchCamera() {
        mPusher.switchCamera();
    }

    public void setMute(boolean mute) {
        mPusher.setMute(mute);
    }

    public boolean setMicVolume(float v) {
        return mPusher.setMicVolume(v);
    }

    public int startRecord(String recordPath) {
        return mPusher.startRecord(recordPath);
    }

    public void stopRecord() {
        mPusher.stopRecord();
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        if (mPushListener != null) {
            mPushListener.onPushEvent(event, param);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        if (mPushListener != null) {
            mPushListener.onNetStatus(status);
        }
    }
}
