/*
 * Builds a vertical view holding a video-on-demand player drawn into a cloud video view, with play
 * and stop buttons beneath, all set up in init by each constructor. Two flags carry playback
 * state: mVideoPlay is set by a successful start and cleared by stop, and mVideoPause is set by
 * the play button's toggle. A nested listener pauses the player during phone calls. The hosting
 * activity must forward its lifecycle: LivePlayerOnStop pauses, LivePlayerOnResume resumes unless
 * the user paused, and LivePlayerOnDestroy releases the player, the view and the call listener,
 * after which mLivePlayer and mPlayerView are null.
 */
package com.midevo.ccfmx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;

public class CCTXPlayViewController extends LinearLayout implements ITXVodPlayListener {
    private static final String TAG = CCTXPlayViewController.class.getSimpleName();
    private LinearLayout mRootView;

    private TXVodPlayer mLivePlayer = null;
    private TXVodPlayer mLivePlayerPreload = null;
    private TXCloudVideoView mPlayerView;
    /**
     * True from a successful startPlayRtmp until stopPlayRtmp. It decides whether the play button
     * starts playback or toggles pause.
     */
    private boolean mVideoPlay;
    /**
     * True only while the user has paused with the play button. Lifecycle pauses and call pauses
     * leave it unchanged.
     */
    private boolean mVideoPause;
    private Button mBtnPlay;
    private Button mBtnStop;
    private Button mBtnLog;
    private Button mBtnCache;
    private Button mBtnHWDecode;
    private Button mBtnRenderRotation;
    private Button mBtnRenderMode;
    private boolean mHWDecode = false;           //是否选择硬件解码
    private boolean mEnableCache = false;
    private int mCurrentRenderMode;
    private int mCurrentRenderRotation;

    private TextView mTextStart, mTextDuration;
    private SeekBar mSeekBar;
    private boolean mStartSeek = false;

    private ImageView mLoadingView;

    private long mStartPlayTS = 0;
    private String playUrl;
    private boolean mIsLogShow = false;
    private TXVodPlayConfig mPlayConfig;

    private boolean checkPublishPermission() {
        return true;
    }

    public CCTXPlayViewController(Context context) {
        super(context);
        init(null, 0);
    }

    public CCTXPlayViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CCTXPlayViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Used by the next startPlayRtmp. A change while playing takes effect only after stop and
     * play.
     */
    public void setPlayUrl(String url) {
        this.playUrl = url;
    }

    public String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Attaches this view as listener before starting, so status from the first moments is logged.
     * A non-zero result from startPlay counts as failure and leaves mVideoPlay false, so the next
     * click tries again.
     */
    private boolean startPlayRtmp() {
        mLivePlayer.setVodListener(this);
        if (mLivePlayer.startPlay(playUrl) != 0) {
            return false;
        }
        mVideoPlay = true;
        return true;
    }

    /**
     * Detaches the listener before stopping, so no status arrives for a stopped player. Clearing
     * both flags makes the next play click start anew instead of resuming.
     */
    private void stopPlayRtmp() {
        stopLoadingAnimation();
        if (mLivePlayer != null) {
            mLivePlayer.setVodListener(null);
            mLivePlayer.stopPlay(true);
        }

        mVideoPause = false;
        mVideoPlay = false;
    }

    /**
     * Activity周期函数
     */
    public void LivePlayerOnDestroy() {
        // Stops playback and drops the player, then destroys the view. stopListen also unregisters
        // the lifecycle callbacks from the application; without it the listener stays registered
        // there.
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }

        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }

        mPlayConfig = null;
        Log.d(TAG, "vrender onDestroy");

        if (mPhoneListener != null) {
            mPhoneListener.stopListen();
        }
    }

    /**
     * Pauses without touching the flags, so LivePlayerOnResume can tell this pause from the user's
     * own.
     */
    public void LivePlayerOnStop() {
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
    }

    public void LivePlayerOnResume() {
        Log.d(TAG, "onResume");
        // Example: the user pauses, then the activity stops and resumes. mVideoPause is true, so
        // playback stays paused. With no started stream nothing resumes either.
        if (mVideoPlay && !mVideoPause) {
            if (mLivePlayer != null) {
                mLivePlayer.resume();
            }

        }
    }

    protected String getNetStatusString(Bundle bundle) {
        return "";
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        getNetStatusString(status);
        // Bundle.getInt returns 0 for a missing key, so absent fields log as 0. CPU usage is read
        // as a string and logs null when absent.
        Log.d(TAG, player.toString() + " Current status CPU:" + status.getString("CPU_USAGE")
                + ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT")
                + ", SPD:" + status.getInt("NET_SPEED") + "Kbps"
                + ", FPS:" + status.getInt("VIDEO_FPS")
                + ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps"
                + ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps");
    }

    /**
     * Play events are ignored, so the flags do not change when the player stops or ends by itself.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {

    }

    /**
     * Pauses the player while a call rings or is active, and resumes it when the call ends. It
     * also counts activity starts minus stops. The player is held weakly, so this listener does
     * not keep it alive.
     */
    static class TXPhoneStateListener extends PhoneStateListener implements Application.ActivityLifecycleCallbacks {
        /**
         * Starts at 0 when the listener is created. It goes up on each activity start and down on
         * each stop, across the whole application.
         */
        int activityCount;
        WeakReference<TXVodPlayer> mPlayer;
        /**
         * The application context, so the listener holds no activity and startListen can cast it
         * to Application.
         */
        Context mContext;

        public TXPhoneStateListener(Context context, TXVodPlayer player) {
            mPlayer = new WeakReference<>(player);
            mContext = context.getApplicationContext();
        }

        /**
         * Registers for call-state changes and for lifecycle callbacks of every activity in the
         * application; stopListen undoes both.
         */
        public void startListen() {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            ((Application) mContext).registerActivityLifecycleCallbacks(this);
        }

        public void stopListen() {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            ((Application) mContext).unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Null once the player has been collected, and then every call state is ignored.
            TXVodPlayer player = mPlayer.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(TAG, "CALL_STATE_IDLE");
                    // This resumes only when isInBackground would be false. Example: one start
                    // and one stop take the count 1 → 0, so playback resumes. A stop without a
                    // counted start gives -1, so it does not.
                    if (player != null && (activityCount >= 0)) {
                        player.resume();
                    }
                    break;
                // An active call and a ringing call both pause; only the return to idle resumes.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d(TAG, "CALL_STATE_OFFHOOK");
                    if (player != null) {
                        player.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(TAG, "CALL_STATE_RINGING");
                    if (player != null) {
                        player.pause();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            Log.d(TAG, "onActivityStopped" + activityCount);
        }

        boolean isInBackground() {
            return activityCount < 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The count starts at 0 at registration. An activity already started by then is not
            // counted, so its later stop takes the count to -1.
            activityCount++;
            Log.d(TAG, "onActivityStarted" + activityCount);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Created and started in init, stopped in LivePlayerOnDestroy.
     */
    private TXPhoneStateListener mPhoneListener = null;

    /**
     * Does nothing while mLoadingView is null. Otherwise its drawable must be an
     * AnimationDrawable, or the cast throws ClassCastException.
     */
    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    /**
     * Video view on top, play and stop buttons below. Play starts playback, then pauses and
     * resumes it as the user's own pause; stop ends it.
     */
    private void init(AttributeSet attrs, int defStyle) {
        Context context = getContext();
        setOrientation(VERTICAL);
        mPlayerView = new TXCloudVideoView(context);
        // Height 0 with weight 1 gives the video view all the height left after the button row.
        addView(mPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mPlayConfig = new TXVodPlayConfig();
        mLivePlayer = new TXVodPlayer(context);
        mLivePlayer.setConfig(mPlayConfig);
        mLivePlayer.setPlayerView(mPlayerView);
        mPhoneListener = new TXPhoneStateListener(context, mLivePlayer);
        // Listening starts as soon as the view is built, before any playback.
        mPhoneListener.startListen();

        LinearLayout buttons = new LinearLayout(context);
        mBtnPlay = new Button(context);
        mBtnPlay.setText("播放");
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three states: not started starts the stream, paused resumes, playing pauses.
                if (!mVideoPlay) {
                    startPlayRtmp();
                } else if (mVideoPause) {
                    mLivePlayer.resume();
                    mVideoPause = false;
                } else {
                    mLivePlayer.pause();
                    mVideoPause = true;
                }
            }
        });
        buttons.addView(mBtnPlay);
        mBtnStop = new Button(context);
        mBtnStop.setText("停止");
        mBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop also clears the pause flag, so the next click on play starts the stream
                // again rather than resuming.
                stopPlayRtmp();
            }
        });
        buttons.addView(mBtnStop);
        addView(buttons);
    }
}
