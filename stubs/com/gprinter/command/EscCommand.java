// Stand-in for the gprinter SDK's ESC/POS builder (com.gprinter.command.EscCommand): each add*
// appends the bytes of the standard ESC/POS command its name says; text is GB2312.
package com.gprinter.command;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EscCommand {
    public enum ENABLE { OFF, ON }
    public enum UNDERLINE_MODE { OFF, UNDERLINE_1DOT, UNDERLINE_2DOT }
    public enum FONT { FONTA, FONTB }
    public enum CHARACTER_SET { USA, FRANCE, GERMANY, UK, DENMARK_I, SWEDEN, ITALY, SPAIN_I, JAPAN, NORWAY, DENMARK_II, SPAIN_II, LATIN_AMERCIA, KOREAN, SLOVENIA, CHINA }
    public enum JUSTIFICATION { LEFT, CENTER, RIGHT }
    public enum HRI_POSITION { NO_PRINT, ABOVE, BELOW, ABOVE_AND_BELOW }
    public enum WIDTH_ZOOM { MUL_1, MUL_2, MUL_3, MUL_4, MUL_5, MUL_6, MUL_7, MUL_8 }
    public enum HEIGHT_ZOOM { MUL_1, MUL_2, MUL_3, MUL_4, MUL_5, MUL_6, MUL_7, MUL_8 }

    public enum CODEPAGE {
        PC437(0), KATAKANA(1), PC850(2), PC860(3), PC863(4), PC865(5), WEST_EUROPE(6), GREEK(7), HEBREW(8),
        EAST_EUROPE(9), IRAN(10), WPC1252(16), PC866(17), PC852(18), PC858(19), IRANII(20), LATVIAN(21),
        ARABIC(22), PT151(23), PC747(24), WPC1257(25), VIETNAM(27), PC864(28), PC1001(29), UYGUR(30), THAI(255);
        final int value;
        CODEPAGE(int value) { this.value = value; }
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) command.add((byte) b);
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) command.add(b);
    }

    private static byte[] encode(String s, String charset) {
        try {
            return s.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    public Vector<Byte> getCommand() { return command; }

    public void addHorTab() { add(0x09); }
    public void addText(String text) { add(encode(text, "GB2312")); }
    public void addText(String text, String charsetName) { add(encode(text, charsetName)); }
    public void addPrintAndLineFeed() { add(0x0A); }
    public void addGeneratePluseAtRealtime(LabelCommand.FOOT foot, byte t) { add(0x10, 0x14, 1, foot.ordinal(), t); }
    public void addSetRightSideCharacterSpacing(byte n) { add(0x1B, 0x20, n); }

    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        add(0x1B, 0x21, font.ordinal() | emphasized.ordinal() << 3 | doubleHeight.ordinal() << 4
                | doubleWidth.ordinal() << 5 | underline.ordinal() << 7);
    }

    public void addSetAbsolutePrintPosition(short n) { add(0x1B, 0x24, n & 0xFF, n >> 8 & 0xFF); }
    public void addTurnUnderlineModeOnOrOff(UNDERLINE_MODE mode) { add(0x1B, 0x2D, mode.ordinal()); }
    public void addSelectDefualtLineSpacing() { add(0x1B, 0x32); }
    public void addSetLineSpacing(byte n) { add(0x1B, 0x33, n); }
    public void addInitializePrinter() { add(0x1B, 0x40); }
    public void addTurnEmphasizedModeOnOrOff(ENABLE e) { add(0x1B, 0x45, e.ordinal()); }
    public void addTurnDoubleStrikeOnOrOff(ENABLE e) { add(0x1B, 0x47, e.ordinal()); }
    public void addPrintAndFeedPaper(byte n) { add(0x1B, 0x4A, n); }
    public void addSelectCharacterFont(FONT font) { add(0x1B, 0x4D, font.ordinal()); }
    public void addSelectInternationalCharacterSet(CHARACTER_SET set) { add(0x1B, 0x52, set.ordinal()); }
    public void addTurn90ClockWiseRotatin(ENABLE e) { add(0x1B, 0x56, e.ordinal()); }
    public void addSetRelativePrintPositon(short n) { add(0x1B, 0x5C, n & 0xFF, n >> 8 & 0xFF); }
    public void addSelectJustification(JUSTIFICATION j) { add(0x1B, 0x61, j.ordinal()); }
    public void addPrintAndFeedLines(byte n) { add(0x1B, 0x64, n); }
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) { add(0x1B, 0x70, foot.ordinal(), t1, t2); }
    public void addSelectCodePage(CODEPAGE page) { add(0x1B, 0x74, page.value); }
    public void addTurnUpsideDownModeOnOrOff(ENABLE e) { add(0x1B, 0x7B, e.ordinal()); }
    public void addSetCharcterSize(WIDTH_ZOOM w, HEIGHT_ZOOM h) { add(0x1D, 0x21, w.ordinal() << 4 | h.ordinal()); }
    public void addTurnReverseModeOnOrOff(ENABLE e) { add(0x1D, 0x42, e.ordinal()); }
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION p) { add(0x1D, 0x48, p.ordinal()); }
    public void addSetLeftMargin(short n) { add(0x1D, 0x4C, n & 0xFF, n >> 8 & 0xFF); }
    public void addSetHorAndVerMotionUnits(byte x, byte y) { add(0x1D, 0x50, x, y); }
    public void addCutAndFeedPaper(byte n) { add(0x1D, 0x56, 66, n); }
    public void addCutPaper() { add(0x1D, 0x56, 1); }
    public void addSetPrintingAreaWidth(short n) { add(0x1D, 0x57, n & 0xFF, n >> 8 & 0xFF); }
    public void addSelectKanjiMode() { add(0x1C, 0x26); }
    public void addSetKanjiUnderLine(UNDERLINE_MODE mode) { add(0x1C, 0x2D, mode.ordinal()); }
    public void addCancelKanjiMode() { add(0x1C, 0x2E); }
    public void addSetKanjiLefttandRightSpace(byte left, byte right) { add(0x1C, 0x53, left, right); }
    public void addSetQuadrupleModeForKanji(ENABLE e) { add(0x1C, 0x57, e.ordinal()); }
    public void addSetFontForHRICharacter(FONT font) { add(0x1D, 0x66, font.ordinal()); }
    public void addSetBarcodeHeight(byte n) { add(0x1D, 0x68, n); }
    public void addSetBarcodeWidth(byte n) { add(0x1D, 0x77, n); }

    /** GS k m n d1...dn */
    private void addBarcode(int m, String content) {
        byte[] data = encode(content, "GB2312");
        add(0x1D, 0x6B, m, data.length);
        add(data);
    }

    public void addUPCA(String content) { addBarcode(65, content); }
    public void addUPCE(String content) { addBarcode(66, content); }
    public void addEAN13(String content) { addBarcode(67, content); }
    public void addEAN8(String content) { addBarcode(68, content); }
    public void addCODE39(String content) { addBarcode(69, content); }
    public void addITF(String content) { addBarcode(70, content); }
    public void addCODABAR(String content) { addBarcode(71, content); }
    public void addCODE93(String content) { addBarcode(72, content); }
    public void addCODE128(String content) { addBarcode(73, content); }

    public void addSelectSizeOfModuleForQRCode(byte n) { add(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, n); }
    public void addSelectErrorCorrectionLevelForQRCode(byte n) { add(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, n); }

    public void addStoreQRCodeData(String content) {
        byte[] data = encode(content, "GB2312");
        int len = data.length + 3;
        add(0x1D, 0x28, 0x6B, len & 0xFF, len >> 8 & 0xFF, 0x31, 0x50, 0x30);
        add(data);
    }

    public void addPrintQRCode() { add(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30); }

    /** GS v 0: the bitmap scaled to nWidth dots (height kept in proportion). */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        int height = bitmap.getHeight() * nWidth / bitmap.getWidth();
        addOriginRastBitImage(Bitmap.createScaledBitmap(bitmap, nWidth, height, false), nWidth, nMode);
    }

    /** GS v 0 m xL xH yL yH: the bitmap at its own size, a dot where it is darker than mid grey. */
    public void addOriginRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), bytesPerLine = (w + 7) / 8;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        add(0x1D, 0x76, 0x30, nMode, bytesPerLine & 0xFF, bytesPerLine >> 8, h & 0xFF, h >> 8);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < bytesPerLine * 8; x += 8) {
                int b = 0;
                for (int i = 0; i < 8 && x + i < w; i++)
                    if (LabelCommand.dark(pixels[y * w + x + i]))
                        b |= 0x80 >> i;
                add(b);
            }
    }
}
