/*
 * Checks the ESC/POS bytes CCEscCommand builds: a receipt with initialise, centring, double size,
 * GB2312 text, a QR code and a cut, then UPC-E, a paper feed and HRI position. bytes() turns the
 * command vector into an array, so a whole sequence compares in one assertion.
 */
package com.midevo.ccfmx.gprinter;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class CCEscCommandTest {

    static byte[] bytes(Vector<Byte> command) {
        byte[] b = new byte[command.size()];
        for (int i = 0; i < b.length; i++)
            b[i] = command.get(i);
        return b;
    }

    @Test
    public void buildsEscPosReceipt() throws Exception {
        CCEscCommand esc = new CCEscCommand();
        esc.addInitializePrinter();
        esc.addSelectJustification(1);
        // Size (1, 1) sends 0x11 with GS !, width in the high nibble and height in the low.
        esc.addSetCharcterSize(1, 1);
        esc.addText("价");
        esc.addPrintAndLineFeed();
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
        // The store length byte is 5: the 2 data bytes plus the 3 bytes 0x31 0x50 0x30.
        esc.addStoreQRCodeData("AB");
        esc.addPrintQRCode();
        esc.addCutPaper();
        byte[] gb = "价".getBytes("GB2312");
        assertArrayEquals(new byte[] {0x1B, 0x40, 0x1B, 0x61, 1, 0x1D, 0x21, 0x11, gb[0], gb[1], 0x0A,
                0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x31, 0x1D, 0x28, 0x6B, 5, 0, 0x31, 0x50, 0x30, 'A', 'B',
                0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30, 0x1D, 0x56, 1}, bytes(esc.getCommand()));
    }

    @Test
    public void upcEFeedPaperAndHriPositionSendTheirOwnCommands() {
        CCEscCommand esc = new CCEscCommand();
        // UPC-E is sent as GS k 66 followed by a length byte, 3 for "123".
        esc.addUPCE("123");
        esc.addPrintAndFeedPaper((byte) 5);
        esc.addSelectPrintingPositionForHRICharacters(2);
        assertArrayEquals(new byte[] {0x1D, 0x6B, 66, 3, '1', '2', '3', 0x1B, 0x4A, 5, 0x1D, 0x48, 2},
                bytes(esc.getCommand()));
    }
}
