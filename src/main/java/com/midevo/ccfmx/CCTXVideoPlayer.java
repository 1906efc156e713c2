/*
 * Builds a player view: a video-on-demand player renders into a cloud video view filling a
 * FrameLayout, with a seek bar row laid over its bottom edge. The player's progress events drive
 * the seek bar in milliseconds, and the user's drags seek the player in seconds; the fromUser flag
 * keeps the two directions apart. startPlay and stopPlay pass straight to the player and return
 * its result codes.
 */
package com.midevo.ccfmx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class CCTXVideoPlayer extends LinearLayout {

    private Activity sharedActivity = null;
    private Context appContext = null;
    private TXVodPlayer mVideoPlayer = null;
    private TXCloudVideoView mVideoView = null;

    public CCTXVideoPlayer(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        appContext = context.getApplicationContext();
        // 初始化视频播放器
        mVideoPlayer = new TXVodPlayer(context);
        // 创建FrameLayout控件
        FrameLayout viewRoot = new FrameLayout(context);
        FrameLayout.LayoutParams viewRootParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewRootParam.topMargin = 0;
        addView(viewRoot, viewRootParam);
        // 创建视频显示控件
        mVideoView = new TXCloudVideoView(context);
        viewRoot.addView(mVideoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 创建控制区域
        LinearLayout controlArea = new LinearLayout(context);
        FrameLayout.LayoutParams controlAreaParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        controlAreaParam.gravity = Gravity.BOTTOM;
        // 50 dp in pixels for this screen; at a density of 2.0 that is 100 px, lifting the
        // controls above the bottom edge.
        controlAreaParam.bottomMargin =
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
        controlArea.setOrientation(LinearLayout.HORIZONTAL);
        controlArea.setGravity(Gravity.BOTTOM);
        viewRoot.addView(controlArea, controlAreaParam);
        // 创建进度条
        SeekBar seekBar = new SeekBar(context);
        LinearLayout.LayoutParams seekBarParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // As the row's only child with weight, the seek bar takes all leftover width despite
        // WRAP_CONTENT.
        seekBarParam.weight = 18;
        // 10 dp of padding on the left and right, none above or below.
        seekBar.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, this.getResources().getDisplayMetrics()), 0,
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, this.getResources().getDisplayMetrics()),0);
        controlArea.addView(seekBar, seekBarParam);
        // 进度条显示播放进度（毫秒），用户拖动时跳转
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set from play events also reaches here, with
                // fromUser false, so each progress event does not trigger a seek.
                if (fromUser) {
                    // Milliseconds to seconds: progress 90500 seeks to 90.5 s.
                    mVideoPlayer.seek(progress / 1000f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        mVideoPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    // Max is set before progress so the progress is not clamped to an older,
                    // smaller max. With duration 120000 and progress 30000, setting progress first
                    // against the default max of 100 would clamp it to 100.
                    seekBar.setMax(param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS));
                    seekBar.setProgress(param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS));
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        });
        // 设置视频显示的窗口
        mVideoPlayer.setPlayerView(mVideoView);
        mVideoPlayer.setRenderMode(1);
    }
    /**
     * Returns the player's result code. CCTXPlayViewController treats a non-zero result from the
     * same call as failure.
     */
    public int startPlay(String url) {
        return mVideoPlayer.startPlay(url);
    }
    public int stopPlay(boolean clearLastImage) {
        return mVideoPlayer.stopPlay(clearLastImage);
    }
}
