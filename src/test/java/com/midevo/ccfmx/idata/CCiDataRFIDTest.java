/*
 * Drives the RFID wrapper through one inventory. It powers on, sets power, frequency mode and
 * session mode, and reads each back. It then places one tag in the field, starts an inventory,
 * reads the buffer and stops.
 */
package com.midevo.ccfmx.idata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import realid.rfidlib.MyLib;

@RunWith(RobolectricTestRunner.class)
public class CCiDataRFIDTest {

    @Test
    public void anInventoryReadsTheTagsInTheField() {
        CCiDataRFID rfid = new CCiDataRFID(Robolectric.setupActivity(FMXNativeActivity.class));
        assertTrue(rfid.powerOn());
        assertTrue(rfid.powerSet(20));
        assertTrue(rfid.frequencyModeSet(2));
        assertTrue(rfid.sessionModeSet(1));
        assertEquals(20, rfid.powerGet());
        assertEquals(2, rfid.frequencyModeGet());
        assertEquals(1, rfid.sessionModeGet());
        // tagsInField is static, so it is cleared first; otherwise tags left from other tests
        // would show up in the buffer read below.
        MyLib.tagsInField.clear();
        MyLib.tagsInField.add("E2000017221101441890ABCD");
        assertTrue(rfid.startInventoryTag());
        assertArrayEquals(new String[]{"E2000017221101441890ABCD"}, rfid.readTagFromBuffer());
        assertTrue(rfid.stopInventory());
    }
}
