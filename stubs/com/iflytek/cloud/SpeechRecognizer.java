// Stand-in for the iFlytek speech SDK's dictation (microphone and cloud recognition are not
// rebuilt). A session begins at startListening; stopListening ends the speech and delivers the
// IAT JSON chunks that a test handed in with hear(), the last one marked last, or else the SDK's
// no-speech error; cancel ends it with no results.
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_INVALID_PARAM = 20012;

    private static final List<String> heard = new ArrayList<>();
    private RecognizerListener session;

    // The test's own call: what the cloud recognises in the next session's speech.
    public static void hear(String... iatResults) {
        heard.addAll(Arrays.asList(iatResults));
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        listener.onInit(SpeechUtility.initCode());
        return new SpeechRecognizer();
    }

    // Parameters steer the cloud only.
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        session = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        RecognizerListener listener = session;
        session = null;
        if (listener == null) {
            return;
        }
        listener.onEndOfSpeech();
        if (heard.isEmpty()) {
            listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech"));
        }
        for (int i = 0; i < heard.size(); i++) {
            listener.onResult(new RecognizerResult(heard.get(i)), i == heard.size() - 1);
        }
        heard.clear();
    }

    public void cancel() {
        session = null;
        heard.clear();
    }

    // The cloud takes a user-word list as JSON.
    public int updateLexicon(String lexiconName, String lexiconContents, LexiconListener listener) {
        try {
            new JSONObject(lexiconContents);
        } catch (JSONException e) {
            return ERROR_INVALID_PARAM;
        }
        listener.onLexiconUpdated(lexiconName, null);
        return 0;
    }
}
