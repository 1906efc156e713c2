/*
 * Checks RxBuffer as a fixed-size ring: with capacity 4, six writes keep only the last four bytes,
 * reads return them oldest first, and ClrRec empties it.
 */
package com.midevo.ccfmx.bluetoothprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxBufferTest {

    @Test
    public void returnsBytesInOrderAcrossTheWrapDroppingTheOldestWhenFull() {
        RxBuffer buffer = new RxBuffer(4);
        // Bytes 1 and 2 are overwritten when 5 and 6 arrive, so reading starts at 3.
        for (int i = 1; i <= 6; i++)
            buffer.PutByte((byte) i);
        for (int i = 3; i <= 6; i++)
            assertEquals(i, buffer.GetByte());
        assertTrue(buffer.IsEmpty());
        buffer.PutByte((byte) 7);
        buffer.ClrRec();
        assertTrue(buffer.IsEmpty());
    }
}
