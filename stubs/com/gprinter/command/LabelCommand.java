// Stand-in for the gprinter SDK's TSPL label builder (com.gprinter.command.LabelCommand): each add*
// appends the TSPL command line its name says, text in GB2312; BITMAP carries binary rows.
package com.gprinter.command;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class LabelCommand {
    public enum FOOT { F2, F5 }
    public enum DIRECTION { FORWARD, BACKWARD }
    public enum MIRROR { NORMAL, MIRROR }
    public enum READABEL { DISABLE, EANBEL }
    public enum BITMAP_MODE { OVERWRITE, OR, XOR }
    public enum DENSITY { DNESITY0, DNESITY1, DNESITY2, DNESITY3, DNESITY4, DNESITY5, DNESITY6, DNESITY7, DNESITY8, DNESITY9, DNESITY10, DNESITY11, DNESITY12, DNESITY13, DNESITY14, DNESITY15 }
    public enum FONTMUL { MUL_1, MUL_2, MUL_3, MUL_4, MUL_5, MUL_6, MUL_7, MUL_8, MUL_9, MUL_10 }
    public enum ROTATION { ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270 }

    public enum SPEED {
        SPEED1DIV5("1.5"), SPEED2("2"), SPEED3("3"), SPEED4("4");
        final String value;
        SPEED(String value) { this.value = value; }
    }

    public enum CODEPAGE {
        PC437(437), PC850(850), PC852(852), PC860(860), PC863(863), PC865(865),
        WPC1250(1250), WPC1252(1252), WPC1253(1253), WPC1254(1254);
        final int value;
        CODEPAGE(int value) { this.value = value; }
    }

    public enum BARCODETYPE {
        CODE128("128"), CODE128M("128M"), EAN128("EAN128"), ITF25("25"), ITF25C("25C"), CODE39("39"),
        CODE39C("39C"), CODE39S("39S"), CODE93("93"), EAN13("EAN13"), EAN13_2("EAN13+2"), EAN13_5("EAN13+5"),
        EAN8("EAN8"), EAN8_2("EAN8+2"), EAN8_5("EAN8+5"), CODABAR("CODA"), POST("POST"), UPCA("UPCA"),
        UPCA_2("UPCA+2"), UPCA_5("UPCA+5"), UPCE("UPCE13"), UPCE_2("UPCE13+2"), UPCE_5("UPCE13+5"),
        CPOST("CPOST"), MSI("MSI"), MSIC("MSIC"), PLESSEY("PLESSEY"), ITF14("ITF14"), EAN14("EAN14");
        final String value;
        BARCODETYPE(String value) { this.value = value; }
    }

    public enum FONTTYPE {
        FONT_1("1"), FONT_2("2"), FONT_3("3"), FONT_4("4"), FONT_5("5"), FONT_6("6"), FONT_7("7"), FONT_8("8"),
        SIMPLIFIED_CHINESE("TSS24.BF2"), TRADITIONAL_CHINESE("TST24.BF2"), KOREAN("K");
        final String value;
        FONTTYPE(String value) { this.value = value; }
    }

    public enum EEC { LEVEL_L, LEVEL_M, LEVEL_Q, LEVEL_H }

    private static final int[] ROTATION_DEGREES = { 0, 90, 180, 270 };

    private final Vector<Byte> command = new Vector<>();

    private void add(byte[] bytes) {
        for (byte b : bytes) command.add(b);
    }

    private void line(String s) {
        try {
            add((s + "\r\n").getBytes("GB2312"));
        } catch (UnsupportedEncodingException e) {
            add((s + "\r\n").getBytes());
        }
    }

    private static String onOff(EscCommand.ENABLE e) { return e == EscCommand.ENABLE.ON ? "ON" : "OFF"; }

    static boolean dark(int argb) {
        int gray = (((argb >> 16) & 0xFF) * 30 + ((argb >> 8) & 0xFF) * 59 + (argb & 0xFF) * 11) / 100;
        return (argb >>> 24) > 0x7F && gray < 128;
    }

    public Vector<Byte> getCommand() { return command; }

    public void addSize(int width, int height) { line("SIZE " + width + " mm," + height + " mm"); }
    public void addGap(int m) { line("GAP " + m + " mm,0 mm"); }
    public void addCashdrwer(FOOT foot, int on, int off) { line("CASHDRAWER " + foot.ordinal() + "," + on + "," + off); }
    public void addOffset(int offset) { line("OFFSET " + offset + " mm"); }
    public void addSpeed(SPEED speed) { line("SPEED " + speed.value); }
    public void addDensity(DENSITY density) { line("DENSITY " + density.ordinal()); }
    public void addDirection(DIRECTION direction, MIRROR mirror) { line("DIRECTION " + direction.ordinal() + "," + mirror.ordinal()); }
    public void addReference(int x, int y) { line("REFERENCE " + x + "," + y); }
    public void addCls() { line("CLS"); }
    public void addFeed(int dots) { line("FEED " + dots); }
    public void addFormFeed() { line("FORMFEED"); }
    public void addHome() { line("HOME"); }
    public void addPrint(int m) { line("PRINT " + m); }
    public void addPrint(int m, int n) { line("PRINT " + m + "," + n); }
    public void addCodePage(CODEPAGE page) { line("CODEPAGE " + page.value); }
    public void addSound(int level, int interval) { line("SOUND " + level + "," + interval); }
    public void addLimitFeed(int len) { line("LIMITFEED " + len + " mm"); }
    public void addBar(int x, int y, int width, int height) { line("BAR " + x + "," + y + "," + width + "," + height); }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        line("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.ordinal() + ","
                + ROTATION_DEGREES[rotation.ordinal()] + ",2,2,\"" + content + "\"");
    }

    public void addBox(int x, int y, int xEnd, int yEnd, int thickness) { line("BOX " + x + "," + y + "," + xEnd + "," + yEnd + "," + thickness); }

    /** BITMAP x,y,width in bytes,height,mode, then rows with a 0 bit for each dark dot. */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int nWidth, Bitmap bitmap) {
        int height = bitmap.getHeight() * nWidth / bitmap.getWidth(), bytesPerLine = (nWidth + 7) / 8;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nWidth, height, false);
        int[] pixels = new int[nWidth * height];
        scaled.getPixels(pixels, 0, nWidth, 0, 0, nWidth, height);
        add(("BITMAP " + x + "," + y + "," + bytesPerLine + "," + height + "," + mode.ordinal() + ",").getBytes());
        for (int row = 0; row < height; row++)
            for (int col = 0; col < bytesPerLine * 8; col += 8) {
                int b = 0xFF;
                for (int i = 0; i < 8 && col + i < nWidth; i++)
                    if (dark(pixels[row * nWidth + col + i]))
                        b &= ~(0x80 >> i);
                command.add((byte) b);
            }
        add("\r\n".getBytes());
    }

    public void addErase(int x, int y, int width, int height) { line("ERASE " + x + "," + y + "," + width + "," + height); }
    public void addReverse(int x, int y, int width, int height) { line("REVERSE " + x + "," + y + "," + width + "," + height); }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
        line("TEXT " + x + "," + y + ",\"" + font.value + "\"," + ROTATION_DEGREES[rotation.ordinal()] + ","
                + (xMul.ordinal() + 1) + "," + (yMul.ordinal() + 1) + ",\"" + text + "\"");
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String content) {
        line("QRCODE " + x + "," + y + "," + level.name().charAt(6) + "," + cellWidth + ",A,"
                + ROTATION_DEGREES[rotation.ordinal()] + ",\"" + content + "\"");
    }

    public void addPeel(EscCommand.ENABLE e) { line("SET PEEL " + onOff(e)); }
    public void addTear(EscCommand.ENABLE e) { line("SET TEAR " + onOff(e)); }
    public void addCutter(EscCommand.ENABLE e) { line("SET CUTTER " + onOff(e)); }
    public void addReprint(EscCommand.ENABLE e) { line("SET REPRINT " + onOff(e)); }
    public void addPrintKey(EscCommand.ENABLE e) { line("SET PRINTKEY " + onOff(e)); }
    public void addPrintKey(int m) { line("SET PRINTKEY " + m); }
}
