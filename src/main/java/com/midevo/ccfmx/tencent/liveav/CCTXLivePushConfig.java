/*
 * Holds one TXLivePushConfig created with the wrapper and forwards each setter to it; getConfig
 * returns that same instance for CCTXLivePusher.setConfig to apply.
 */
package com.midevo.ccfmx.tencent.liveav;

import com.tencent.rtmp.TXLivePushConfig;

public class CCTXLivePushConfig {
    private TXLivePushConfig mConfig = new TXLivePushConfig();

    public TXLivePushConfig getConfig() {
        return mConfig;
    }

    public void enableAEC(boolean enable) {
        mConfig.enableAEC(enable);
    }

    /**
     * CCTXLivePusher.setConfig calls this with false on each config it applies, so true set here
     * is overwritten before the pusher sees it.
     */
    public void enableNearestIP(boolean enable) {
        mConfig.enableNearestIP(enable);
    }

    public void setFrontCamera(boolean frontCamera) {
        mConfig.setFrontCamera(frontCamera);
    }

    public void enablePureAudioPush(boolean enablePureAudioPush) {
        mConfig.enablePureAudioPush(enablePureAudioPush);
    }

    public void setConnectRetryCount(int count) {
        mConfig.setConnectRetryCount(count);
    }

    public void setConnectRetryInterval(int interval) {
        mConfig.setConnectRetryInterval(interval);
    }
}
