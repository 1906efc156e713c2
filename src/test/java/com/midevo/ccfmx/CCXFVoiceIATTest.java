/*
 * Checks the dictation wrapper. Recognition results fed in as JSON chunks are joined into one text
 * and handed to the host callback when listening stops, and a cancel drops the pending text. With
 * the dialog on, its link view starts blank, and a click on the control beside it delivers the
 * text and closes the dialog.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCXFVoiceIATTest {

    /**
     * Builds one result in the recognizer's JSON layout: chunk(1, "a", "b") gives
     * {"sn":1,"ls":false,"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]}.
     */
    private static String chunk(int sn, String... words) {
        StringBuilder ws = new StringBuilder();
        for (String w : words) {
            // A comma goes before every word but the first.
            ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":\"").append(w).append("\"}]}");
        }
        return "{\"sn\":" + sn + ",\"ls\":false,\"ws\":[" + ws + "]}";
    }

    private CCXFVoiceIAT iat;
    /**
     * Texts the host callback received, in order.
     */
    private final List<String> texts = new ArrayList<>();

    @Before
    public void setUp() {
        iat = new CCXFVoiceIAT(Robolectric.setupActivity(FMXNativeActivity.class));
        iat.createRecognizer("appid");
        iat.SetRecognizerResultCallbackListener(texts::add);
    }

    @Test
    public void dictationHandsTheWholeTextToTheHost() {
        iat.SetSpeech_VAD_BOS("5000");
        iat.SetSpeech_VAD_EOS("1500");
        iat.SetSpeech_ASR_PTT("0");
        iat.setParam("mandarin");
        iat.SetIsShowDialog(false);
        iat.IAT_StartListening();
        SpeechRecognizer.hear(chunk(1, "今天", "天气"), chunk(2, "很好"));
        iat.IAT_StopListening();
        // The words of both chunks arrive as one text, joined in order with no separator.
        assertEquals(List.of("今天天气很好"), texts);

        iat.IAT_StartListening();
        SpeechRecognizer.hear(chunk(1, "取消"));
        iat.IAT_Cancel();
        iat.IAT_StopListening();
        // Cancelling before the stop delivers nothing more.
        assertEquals(1, texts.size());

        iat.IAT_UploadUserwords("{\"userword\":[{\"name\":\"default\",\"words\":[\"讯飞\"]}]}");
        // Toasts are not carried between tests, so a null here means the upload showed none.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void dialogBlanksItsLinkAndEndsWithTheText() {
        iat.IAT_StartListening();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Without SetIsShowDialog the dialog is shown, and its view tagged "textlink" starts with
        // empty text.
        assertEquals("", ((TextView) dialog.getWindow().getDecorView().findViewWithTag("textlink")).getText().toString());

        SpeechRecognizer.hear(chunk(1, "你好"));
        ViewGroup link = (ViewGroup) dialog.getWindow().getDecorView().findViewWithTag("textlink").getParent();
        // Child 1 of the link's parent is the control that ends dictation.
        link.getChildAt(1).performClick();
        assertEquals(List.of("你好"), texts);
        assertFalse(dialog.isShowing());
    }
}
