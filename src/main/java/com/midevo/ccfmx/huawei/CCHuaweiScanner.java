/*
 * Launches a barcode scan through the scan kit and turns the returned result into a string, with
 * optional toast, sound and vibration feedback. The setters change the feedback flags, and
 * StartScan reads them. If sound is on, it builds a beep MediaPlayer once from an asset file, then
 * opens the scan screen with a fixed request code. The host activity must pass its activity result
 * to ParseScanResult, which checks that code, pulls out the scanned value and then triggers the
 * feedback. The MediaPlayer is built only once, on the first StartScan, so a sound file set after
 * that has no effect.
 */
package com.midevo.ccfmx.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.Toast;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CCHuaweiScanner
{

    private Activity activity;
    /**
     * The same code is passed to startScan and checked in ParseScanResult, so a result carrying
     * any other request code yields an empty string.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 9000;
    private RemoteView remoteView;
    private MediaPlayer mediaPlayer = null;
    /**
     * Used for both the left and the right channel when the beep player is prepared.
     */
    private float BEEP_VOLUME = 1.0f;
    private boolean toastResult=true;
    private boolean vibrate=true;
    /**
     * Passed to Vibrator.vibrate, which reads it as milliseconds, so the default of 200 gives a
     * 0.2 second buzz.
     */
    private int vibrateDuartion=200;
    private boolean playVoice=true;
    private String scanSucceededFile="scan_succeeded.mp3";

    public CCHuaweiScanner(Activity activity)
    {
        this.activity=activity;
    }

    public void setToastResult(boolean toastResult){ this.toastResult=toastResult;}
    public void setVibrate(boolean vibrate){ this.vibrate=vibrate;}
    public void setVibrateDuartion(int vibrateDuartion) { this.vibrateDuartion=vibrateDuartion;}
    public void setPlayVoice(boolean playVoice) { this.playVoice=playVoice;}
    public void setScanSucceededFile(String scanSucceededFile) { this.scanSucceededFile=scanSucceededFile;}

    public void StartScan()
    {
        // The player is set up only when sound is on and no player exists yet, so later scans
        // reuse the one that is already prepared.
        if(playVoice && mediaPlayer==null)
        {
            AudioManager audioService = (AudioManager) (activity.getApplication().getSystemService(activity.AUDIO_SERVICE));
            // If the ringer is not in normal mode, a toast is shown, but initBeepSound still runs
            // afterwards.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
                Toast.makeText(activity, "获取音频服务失败！", Toast.LENGTH_LONG).show();
            initBeepSound();
        }

        // Options are built with no builder settings, so the kit's defaults decide which code
        // formats are recognised.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().create();
        ScanUtil.startScan(activity, REQUEST_CODE_SCAN_ONE, options);
    }

    /**
     * Returns the scanned text, or an empty string when the scan was cancelled, carried no data,
     * had a different request code or held no HmsScan. Feedback only happens when the result is
     * not empty.
     */
    public String ParseScanResult(int requestCode, int resultCode, Intent data)
    {
        String result="";
        String toastText="";
        if (resultCode != Activity.RESULT_OK || data == null)
        {
            return result;
        }

        if (requestCode == REQUEST_CODE_SCAN_ONE)
        {
            HmsScan scan = data.getParcelableExtra(ScanUtil.RESULT);
            if (scan != null)
            {
                // The raw decoded value becomes both the return value and the toast text.
                toastText = result = scan.originalValue;
            }
        }
        if (toastResult && result.length()>0)
        {
            Toast.makeText(activity, toastText,Toast.LENGTH_SHORT).show();
        }

        // Sound and vibration each check their own flag inside their helper, so only a non-empty
        // result can reach them.
        if(result.length()>0)
        {
            playSucceed();
            vibrate();
        }
        return result;
    }



    /**
     * Does nothing if sound is off or a player already exists. On any IOException it leaves
     * mediaPlayer null, and playSucceed then stays silent.
     */
    void initBeepSound()
    {

        if(!playVoice) return;

        if (mediaPlayer == null)
        {

            mediaPlayer = getMediaPlayer(activity.getApplicationContext());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp)
                {
                }
            });

            AssetManager assetManager=activity.getAssets();
            // Starts as null so the catch block can tell whether the descriptor was opened before
            // the failure and needs closing.
            AssetFileDescriptor file=null;
            try
            {
                // scanSucceededFile is an asset path. If it is missing, openFd throws IOException
                // and the player is released and dropped.
                file = assetManager.openFd(scanSucceededFile);
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has been handed its file descriptor,
                // offset and length, and before prepare runs.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // prepare is synchronous, so a later start() can play at once without waiting for
                // a prepared callback.
                mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                if (file != null)
                {
                    try
                    {
                        file.close();
                    }
                    catch (IOException ex)
                    {
                    }
                }
                // The half-configured player is released and set to null, so a later StartScan
                // builds it again from scratch.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    void playSucceed()
    {
        // If initialisation failed, mediaPlayer is null, and this method returns without playing
        // anything.
        if(!playVoice) return;
        if (mediaPlayer != null)
        {
            mediaPlayer.start();
        }
    }

    void vibrate()
    {
        if (vibrate)
        {
            // The service is looked up each time it is needed instead of being cached.
            Vibrator vibrator = (Vibrator) activity.getApplicationContext().getSystemService(activity.VIBRATOR_SERVICE);
            vibrator.vibrate(vibrateDuartion);
        }
    }

    // Creates a player with a hidden SubtitleController attached via reflection.
    private MediaPlayer getMediaPlayer(Context context) {
        // A plain player is created first, so every return path, including each failure, hands
        // back a usable non-null MediaPlayer.
        MediaPlayer player = new MediaPlayer();

        // Below KITKAT the reflection step is skipped entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return player;
        }

        try {
            Class<?> clazzMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> clazzSubtitleController = Class.forName("android.media.SubtitleController");
            Class<?> clazzSubtitleTrackAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> clazzSubtitleTrackListener = Class.forName("android.media.SubtitleController$Listener");

            Constructor<?> constructor = clazzSubtitleController.getConstructor(new Class[]{Context.class, clazzMediaTimeProvider, clazzSubtitleTrackListener});
            // The controller is built with a null time provider and a null listener. It only
            // serves as an anchor target.
            Object subtitleInstance = constructor.newInstance(context, null, null);
            Field f = clazzSubtitleController.getDeclaredField("mHandler");

            f.setAccessible(true);
            try {
                // new Handler() binds to the calling thread's Looper, and it throws if that thread
                // has none. That exception is caught by the outer catch below.
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return player;
            } finally {
                // Accessibility is reset in finally, so this runs on the normal path and also
                // before the early return from the inner catch.
                f.setAccessible(false);
            }

            Method setsubtitleanchor = player.getClass().getMethod("setSubtitleAnchor", clazzSubtitleController, clazzSubtitleTrackAnchor);
            setsubtitleanchor.invoke(player, subtitleInstance, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }
}
