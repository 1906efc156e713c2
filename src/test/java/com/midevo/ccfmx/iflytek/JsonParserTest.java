/*
 * Checks how parseIatResult turns a dictation result into text, and what it returns for input that
 * is not JSON.
 */
package com.midevo.ccfmx.iflytek;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void iatResultJoinsTheFirstCandidateOfEachWord() {
        // There are three ws entries and only the first cw of each is kept. The second candidate
        // of the first entry is dropped, and the three kept words are joined with no separator.
        String json = "{\"sn\":3,\"ws\":[{\"cw\":[{\"w\":\"语音\"},{\"w\":\"雨音\"}]},{\"cw\":[{\"w\":\"听写\"}]},{\"cw\":[{\"w\":\"。\"}]}]}";
        assertEquals("语音听写。", JsonParser.parseIatResult(json));
        assertEquals("", JsonParser.parseIatResult("not json"));
    }
}
