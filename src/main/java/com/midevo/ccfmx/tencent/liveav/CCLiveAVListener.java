/*
 * Callback interface that CCTXLivePusher uses to forward push events and network status.
 */
package com.midevo.ccfmx.tencent.liveav;

import android.os.Bundle;

public class CCLiveAVListener {

    public interface CCITXLivePushListener {
        void onPushEvent(int event, Bundle bundle);

        void onNetStatus(Bundle bundle);
    }
}
