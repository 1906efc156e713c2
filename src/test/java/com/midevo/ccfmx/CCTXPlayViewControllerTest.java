/*
 * Drives the TX play view's two-button row against a mocked TXVodPlayer and checks which player
 * calls each click and lifecycle callback makes. The first button starts play and, once playing,
 * toggles between pause and resume; the second button stops. The second test checks that a pause
 * the user chose is kept when the activity stops and resumes, while a pause the lifecycle made is
 * undone.
 */
package com.midevo.ccfmx;

import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.app.Activity;
import android.widget.LinearLayout;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// TXVodPlayer plays through LiteAV's native library, which a JVM can't load: it is mocked.
@RunWith(RobolectricTestRunner.class)
public class CCTXPlayViewControllerTest {
    private static final String URL = "http://localhost/movie.mp4";
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, already taken
     * through its setup lifecycle.
     */
    private final Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();

    @Test
    public void playButtonPlaysTheUrlIntoTheViewAndStopStops() {
        // Each TXVodPlayer built inside the block is a mock until the block closes, so the view
        // must be built and used within it.
        try (MockedConstruction<TXVodPlayer> players = mockConstruction(TXVodPlayer.class)) {
            CCTXPlayViewController view = new CCTXPlayViewController(activity);
            // The view's constructor builds the player, so it is the first one constructed.
            TXVodPlayer player = players.constructed().get(0);
            // Child 0 is the video view the player renders into; child 1, read next, holds the
            // buttons.
            verify(player).setPlayerView((TXCloudVideoView) view.getChildAt(0));
            LinearLayout buttons = (LinearLayout) view.getChildAt(1);
            view.setPlayUrl(URL);

            buttons.getChildAt(0).performClick();
            verify(player).setVodListener(view);
            verify(player).startPlay(URL);
            buttons.getChildAt(1).performClick();
            verify(player).stopPlay(true);
            // After a stop the first button starts again rather than resuming, so startPlay has
            // now been called twice.
            buttons.getChildAt(0).performClick();
            verify(player, times(2)).startPlay(URL);
            view.LivePlayerOnDestroy();
        }
    }

    @Test
    public void userPauseSurvivesTheActivityResuming() {
        try (MockedConstruction<TXVodPlayer> players = mockConstruction(TXVodPlayer.class)) {
            CCTXPlayViewController view = new CCTXPlayViewController(activity);
            TXVodPlayer player = players.constructed().get(0);
            // The call-state listener reports "idle" when it starts, and resumes the player.
            clearInvocations(player);
            LinearLayout buttons = (LinearLayout) view.getChildAt(1);
            view.setPlayUrl(URL);
            buttons.getChildAt(0).performClick();
            // Stopping the activity pauses the playing player, and resuming resumes it once.
            view.LivePlayerOnStop();
            view.LivePlayerOnResume();
            verify(player).resume();

            buttons.getChildAt(0).performClick();
            // One pause came from the activity stop above and this one from the user's click.
            verify(player, times(2)).pause();
            view.LivePlayerOnStop();
            view.LivePlayerOnResume();
            // Still a single resume: the user's pause holds through the stop and resume.
            verify(player).resume();
            buttons.getChildAt(0).performClick();
            // Only the user's own click resumes it.
            verify(player, times(2)).resume();
        }
    }
}
