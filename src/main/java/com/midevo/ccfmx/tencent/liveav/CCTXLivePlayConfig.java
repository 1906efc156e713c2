/*
 * Holds one TXLivePlayConfig created with the wrapper and forwards each setter to it; getConfig
 * returns that same instance, which CCTXLivePlayer.setConfig passes to the player.
 */
package com.midevo.ccfmx.tencent.liveav;

import com.tencent.rtmp.TXLivePlayConfig;

public class CCTXLivePlayConfig {
    private TXLivePlayConfig mConfig = new TXLivePlayConfig();

    public TXLivePlayConfig getConfig() {
        return mConfig;
    }

    public void enableAEC(boolean enable) {
        mConfig.enableAEC(enable);
    }

    public void setConnectRetryCount(int count) {
        mConfig.setConnectRetryCount(count);
    }

    public void setConnectRetryInterval(int interval) {
        mConfig.setConnectRetryInterval(interval);
    }

    public void setEnableMessage(boolean enable) {
        mConfig.setEnableMessage(enable);
    }
}
