/*
 * Checks the TSPL text CCLabelCommand builds for one label, decoded as GB2312 so the Chinese text
 * compares as written; every command ends with CR LF.
 */
package com.midevo.ccfmx.gprinter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCLabelCommandTest {

    @Test
    public void buildsTsplLabel() throws Exception {
        CCLabelCommand tsc = new CCLabelCommand();
        tsc.addSize(60, 40);
        tsc.addGap(2);
        tsc.addCls();
        // In the expected text, font 8 becomes "TSS24.BF2", rotation 1 becomes 90 and each scale
        // of 1 becomes 2.
        tsc.addText(10, 20, 8, 1, 1, 1, "价");
        // Type 0 becomes "128" and the narrow and wide widths 2,2 are added.
        tsc.add1DBarcode(10, 60, 0, 50, 1, 0, "12345");
        // Level 1 becomes M, and mode A and rotation 0 follow the cell width 4.
        tsc.addQRCode(200, 20, 1, 4, 0, "AB");
        tsc.addCut(1);
        tsc.addPrint(1, 2);
        assertEquals("SIZE 60 mm,40 mm\r\nGAP 2 mm,0 mm\r\nCLS\r\n"
                + "TEXT 10,20,\"TSS24.BF2\",90,2,2,\"价\"\r\n"
                + "BARCODE 10,60,\"128\",50,1,0,2,2,\"12345\"\r\n"
                + "QRCODE 200,20,M,4,A,0,\"AB\"\r\nSET CUTTER ON\r\nPRINT 1,2\r\n",
                new String(CCEscCommandTest.bytes(tsc.getCommand()), "GB2312"));
    }
}
