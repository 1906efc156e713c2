/*
 * Checks the speech synthesis wrapper. Voice, speed and stream settings reach the synthesizer's
 * parameters on play, and pause and resume change its speaking state. Switching to the local
 * engine drops the earlier voice and speed, and an empty app id shows a toast ending in the init
 * error code.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CCXFVoiceTTSTest {

    @Test
    public void speaksWithTheChosenVoicePausesAndResumes() {
        CCXFVoiceTTS tts = new CCXFVoiceTTS(Robolectric.setupActivity(FMXNativeActivity.class));
        tts.createSynthesizer("appid");
        tts.SetVoicer("xiaofeng");
        tts.SetSpeechSpeed("70");
        tts.SetSpeechPitch("40");
        tts.SetSpeechVolume("90");
        tts.SetSpeechStreamType("2");
        tts.TTS_Play("你好世界");
        // The synthesizer the wrapper made, read back so its parameters can be inspected.
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getSynthesizer();
        assertEquals("xiaofeng", synthesizer.getParameter("voice_name"));
        assertEquals("70", synthesizer.getParameter("speed"));
        assertEquals("2", synthesizer.getParameter("stream_type"));
        assertTrue(synthesizer.isSpeaking());

        tts.TTS_Pause();
        // The pause is checked only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(synthesizer.isSpeaking());
        tts.TTS_Resume();
        assertTrue(synthesizer.isSpeaking());
        // Idling the main looper lets the resumed speech run out, so it no longer speaks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(synthesizer.isSpeaking());

        tts.SetEngineType("local");
        tts.TTS_Play("再见");
        assertEquals("local", synthesizer.getParameter("engine_type"));
        // The local-engine play leaves voice_name empty and speed unset, so settings made for the
        // earlier play are not carried over.
        assertEquals("", synthesizer.getParameter("voice_name"));
        assertEquals(null, synthesizer.getParameter("speed"));
        tts.TTS_Cancel();
        assertFalse(synthesizer.isSpeaking());
    }

    @Test
    public void emptyAppIdShowsTheInitErrorToast() {
        new CCXFVoiceTTS(Robolectric.setupActivity(FMXNativeActivity.class)).createSynthesizer("");
        // The toast text ends with ":" followed by the invalid-parameter code.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(":" + SpeechRecognizer.ERROR_INVALID_PARAM));
    }
}
