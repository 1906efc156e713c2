// Stand-in for the iFlytek speech SDK's synthesis (cloud voices and the speaker are not rebuilt).
// startSpeaking buffers the text at once, then speaks one character per main-looper turn,
// reporting progress and completion; pause, resume and stop act on that. getSynthesizer,
// getParameter and isSpeaking are the SDK's own read-backs.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler speaker = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private String text;
    private int spoken;
    private boolean paused;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        synthesizer = new SpeechSynthesizer();
        listener.onInit(SpeechUtility.initCode());
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    // "params" with null clears them all.
    public boolean setParameter(String key, String value) {
        if ("params".equals(key)) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        if (TextUtils.isEmpty(text)) {
            return SpeechRecognizer.ERROR_INVALID_PARAM;
        }
        this.text = text;
        this.listener = listener;
        spoken = 0;
        listener.onSpeakBegin();
        // The SDK reports buffering in steps as the audio arrives, but this stub reports the whole
        // text buffered at once.
        listener.onBufferProgress(100, 0, text.length(), null);
        speaker.post(speak);
        return 0;
    }

    /**
     * No audio is played; each main-looper turn only counts one more character as spoken, so a
     * four-character text reports progress of 25, 50, 75 and 100 and then completes.
     */
    private final Runnable speak = new Runnable() {
        @Override
        public void run() {
            spoken++;
            listener.onSpeakProgress(spoken * 100 / text.length(), spoken - 1, spoken);
            if (spoken < text.length()) {
                speaker.post(this);
            } else {
                SynthesizerListener done = listener;
                listener = null;
                done.onCompleted(null);
            }
        }
    };

    public boolean isSpeaking() {
        return listener != null && !paused;
    }

    public void pauseSpeaking() {
        if (isSpeaking()) {
            paused = true;
            speaker.removeCallbacks(speak);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (listener != null && paused) {
            paused = false;
            listener.onSpeakResumed();
            speaker.post(speak);
        }
    }

    public void stopSpeaking() {
        speaker.removeCallbacks(speak);
        listener = null;
        paused = false;
    }
}
