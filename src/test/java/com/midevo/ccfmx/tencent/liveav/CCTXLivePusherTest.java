/*
 * Checks that the pusher wrapper drives the SDK pusher it constructs and relays the SDK's push
 * callbacks to a host listener. The listener the wrapper installs on the SDK is captured. Its
 * callbacks are then fired by hand, before and after a host listener is set.
 */
package com.midevo.ccfmx.tencent.liveav;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;

import android.app.Activity;
import android.os.Bundle;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

// TXLivePusher's constructor loads LiteAV's native library, which a JVM can't: it is mocked.
@RunWith(RobolectricTestRunner.class)
public class CCTXLivePusherTest {
    @Test
    public void pushesAndRelaysEventsToTheHostListener() {
        Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();
        // Inside this block every TXLivePusher built is a mock. The wrapper must be created within
        // it, so that constructed() holds its pusher at index 0.
        try (MockedConstruction<TXLivePusher> pushers = mockConstruction(TXLivePusher.class)) {
            CCTXLivePusher pusher = new CCTXLivePusher(activity);
            TXLivePusher sdk = pushers.constructed().get(0);
            ArgumentCaptor<ITXLivePushListener> sdkListener = ArgumentCaptor.forClass(ITXLivePushListener.class);
            // The capture shows the wrapper registers its own SDK listener during construction,
            // before any host listener exists.
            verify(sdk).setPushListener(sdkListener.capture());
            CCTXCloudVideoView view = new CCTXCloudVideoView(activity);
            pusher.startCameraPreview(view);
            verify(sdk).startCameraPreview(view.getVedioView());
            pusher.startPusher("rtmp://localhost/live/stream");
            verify(sdk).startPusher("rtmp://localhost/live/stream");

            // Without a host listener the events are dropped.
            sdkListener.getValue().onPushEvent(1002, new Bundle());
            List<Object> got = new ArrayList<>();
            pusher.setPushListener(new CCLiveAVListener.CCITXLivePushListener() {
                @Override
                public void onPushEvent(int event, Bundle bundle) {
                    got.add(event);
                }

                @Override
                public void onNetStatus(Bundle bundle) {
                    got.add(bundle);
                }
            });
            Bundle status = new Bundle();
            sdkListener.getValue().onPushEvent(1002, new Bundle());
            sdkListener.getValue().onNetStatus(status);
            // Only callbacks fired after setPushListener are recorded. The earlier 1002 is absent,
            // so the list holds exactly one event code and the status bundle, in call order.
            assertEquals(List.of(1002, status), got);
        }
    }
}
