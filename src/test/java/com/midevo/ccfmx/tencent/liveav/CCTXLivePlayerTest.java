/*
 * Checks that the live player wrapper forwards config, player view, start and stop to the SDK
 * player held in mPlayer. That field is swapped for a Mockito spy, so the calls can be verified
 * while the real object runs.
 */
package com.midevo.ccfmx.tencent.liveav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import android.app.Activity;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

// The real TXLivePlayer runs here (spied to see the calls) up to startPlay with a URL, which
// reaches LiteAV's native library, which a JVM can't load: only that call is stubbed.
@RunWith(RobolectricTestRunner.class)
public class CCTXLivePlayerTest {
    @Test
    public void playsIntoTheWrappedVideoViewWithTheConfig() {
        Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();
        CCTXLivePlayer player = new CCTXLivePlayer(activity);
        // mPlayer is read and written by reflection. The spy has to be put back before setConfig,
        // or the verifications would watch an object the wrapper no longer uses.
        TXLivePlayer sdk = spy((TXLivePlayer) ReflectionHelpers.getField(player, "mPlayer"));
        ReflectionHelpers.setField(player, "mPlayer", sdk);
        CCTXLivePlayConfig config = new CCTXLivePlayConfig();
        config.setConnectRetryCount(5);
        player.setConfig(config);
        verify(sdk).setConfig(config.getConfig());
        CCTXCloudVideoView view = new CCTXCloudVideoView(activity);
        player.setPlayerView(view);
        verify(sdk).setPlayerView(view.getVedioView());
        // An empty URL is expected to fail with -1 and leave the player not playing.
        assertEquals(-1, player.startPlay("", TXLivePlayer.PLAY_TYPE_LIVE_RTMP));
        assertFalse(player.isPlaying());

        // Only this exact URL and play type are stubbed to return 0; startPlay with other
        // arguments still runs the real method.
        doReturn(0).when(sdk).startPlay("rtmp://localhost/live/stream", TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        assertEquals(0, player.startPlay("rtmp://localhost/live/stream", TXLivePlayer.PLAY_TYPE_LIVE_RTMP));
        player.stopPlay(true);
        verify(sdk).stopPlay(true);
    }
}
