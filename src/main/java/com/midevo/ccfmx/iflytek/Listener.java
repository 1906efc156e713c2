package com.midevo.ccfmx.iflytek;

/**
 * The callback the host implements for CCXFVoiceIAT: the whole dictated text, once per session.
 */
public interface Listener {
    /**
     * Nested in an interface, so implicitly public and static.
     */
    interface RecognizerResultCallbackListener {
        void OnRecognizerResultCallback(String text);
    }
}
