/*
 * Checks the TX video player view. Starting and stopping pass through to a mocked TXVodPlayer, and
 * the control row sits at the bottom with a 50 dp margin. The row's seek bar follows the player's
 * progress events and seeks the player when the user drags it.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// TXVodPlayer plays through LiteAV's native library, which a JVM can't load: it is mocked.
@RunWith(RobolectricTestRunner.class)
public class CCTXVideoPlayerTest {
    private final Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();

    @Test
    public void playsWithTheControlRowAtTheBottomAndItsSeekBarJoinedToThePlayer() {
        try (MockedConstruction<TXVodPlayer> players = mockConstruction(TXVodPlayer.class)) {
            CCTXVideoPlayer view = new CCTXVideoPlayer(activity);
            TXVodPlayer player = players.constructed().get(0);
            assertEquals(0, view.startPlay("http://localhost/movie.mp4"));
            verify(player).startPlay("http://localhost/movie.mp4");
            view.stopPlay(true);
            verify(player).stopPlay(true);

            // The view's first child is a frame, and that frame's child 1 is the control row.
            LinearLayout row = (LinearLayout) ((FrameLayout) view.getChildAt(0)).getChildAt(1);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) row.getLayoutParams();
            assertEquals(Gravity.BOTTOM, params.gravity);
            // 50 dp is turned into pixels and truncated: at density 1.0 that is 50 px, and at 2.75
            // it is 137.
            assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), params.bottomMargin);

            SeekBar bar = (SeekBar) row.getChildAt(0);
            ArgumentCaptor<ITXVodPlayListener> listener = ArgumentCaptor.forClass(ITXVodPlayListener.class);
            // The listener the view registered on the player is captured so the test can fire
            // player events at it.
            verify(player).setVodListener(listener.capture());
            Bundle progress = new Bundle();
            progress.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, 60000);
            progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, 15000);
            // A progress event carrying 60000 ms of duration and 15000 ms played sets the bar's
            // max and position to exactly those numbers, so the bar counts milliseconds.
            listener.getValue().onPlayEvent(player, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
            assertEquals(60000, bar.getMax());
            assertEquals(15000, bar.getProgress());
            // A user drag to 30000 ms reaches the player as a seek to 30 seconds, which is 30000 /
            // 1000.
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
            verify(player).seek(30f);
        }
    }
}
