package com.midevo.ccfmx.tencent.liveav;

import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;

import android.app.Activity;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// TXLivePlayer's constructor loads LiteAV's native library, which a JVM can't: it is mocked.
@RunWith(RobolectricTestRunner.class)
public class CCTXLivePlayerTest {
    @Test
    public void playsIntoTheWrappedVideoViewWithTheConfig() {
        Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();
        try (MockedConstruction<TXLivePlayer> players = mockConstruction(TXLivePlayer.class)) {
            CCTXLivePlayer player = new CCTXLivePlayer(activity);
            TXLivePlayer sdk = players.constructed().get(0);
            CCTXLivePlayConfig config = new CCTXLivePlayConfig();
            config.setConnectRetryCount(5);
            player.setConfig(config);
            verify(sdk).setConfig(config.getConfig());
            CCTXCloudVideoView view = new CCTXCloudVideoView(activity);
            player.setPlayerView(view);
            verify(sdk).setPlayerView(view.getVedioView());

            player.startPlay("rtmp://localhost/live/stream", TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            verify(sdk).startPlay("rtmp://localhost/live/stream", TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            player.stopPlay(true);
            verify(sdk).stopPlay(true);
        }
    }
}
