/*
 * Wraps a TXLivePlayer built from the given context, taking the wrapper config and view types and
 * unwrapping them before each call; the other methods forward straight to the player and return
 * its results unchanged.
 */
package com.midevo.ccfmx.tencent.liveav;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;

public class CCTXLivePlayer implements ITXLivePlayListener {
    private TXLivePlayer mPlayer;
    private Context mContext;

    public CCTXLivePlayer(Context context) {
        mContext = context;
        mPlayer = new TXLivePlayer(context);
    }

    /**
     * Unwraps to the TXLivePlayConfig held by the wrapper; a null config throws
     * NullPointerException here.
     */
    public void setConfig(CCTXLivePlayConfig config) {
        mPlayer.setConfig(config.getConfig());
    }

    /**
     * Renders into the inner TXCloudVideoView of the wrapper view, not into the wrapper layout
     * itself.
     */
    public void setPlayerView(CCTXCloudVideoView videoView) {
        mPlayer.setPlayerView(videoView.getVedioView());
    }

    /**
     * Returns the player's result code unchanged; url and type are passed through as given.
     */
    public int startPlay(String url, int type) {
        return mPlayer.startPlay(url, type);
    }

    public int stopPlay(boolean release) {
        return mPlayer.stopPlay(release);
    }

    public void pause() {
        mPlayer.pause();
    }

    public void resume() {
        mPlayer.resume();
    }

    public void setAudioRoute(int route) {
        mPlayer.setAudioRoute(route);
    }

    public void setMute(boolean mute) {
        mPlayer.setMute(mute);
    }

    public void setRenderMode(int mode) {
        mPlayer.setRenderMode(mode);
    }

    public void setRenderRotation(int rotation) {
        mPlayer.setRenderRotation(rotation);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
    }

    @Override
    public void onNetStatus(Bundle status) {
    }
}
