/*
 * Groups four callback interfaces the host supplies. One receives a registration result as an
 * error code, a message and a token. The other three each receive a notification's title, content
 * and custom content.
 */
package com.midevo.ccfmx.tencent.xgpush;

/**
 * Callbacks the host implements and hands to CCXGPushClient.
 */
public class Listener {
    public interface RegisterPushCallbackListener {
        void OnRegisterPushCallback(int errorCode, String msg, String token);
    }

    public interface StartupNotificationCallbackListener {
        void OnStartupNotificationCallback(String title, String content, String customContent);
    }

    public interface NotificationReceivedCallbackListener {
        void OnNotificationReceivedCallback(String title, String content, String customContent);
    }

    public interface NotificationClickedCallbackListener {
        void OnNotificationClickedCallback(String title, String content, String customContent);
    }
}
