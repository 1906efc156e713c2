// Stand-in for the iFlytek speech SDK's user-word upload callback.
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
