/*
 * Turns drawing calls into printer command bytes and passes them to the inherited writeData,
 * through one shared instance. There are two page families. The NFCP_130 methods build binary 0x1c
 * 'L' commands. NFCP_createPage, the draw methods and NFCP_printPage emit text command lines
 * encoded as GB18030, so a page is opened, drawn on, then printed. Bitmaps reach the printer four
 * ways: a raw page raster, a hex EG line staged in listData and drained by getPageData, a CG
 * raster sent through the send_* methods, and ESC * strips decoded from a BMP stream and sent in
 * 1024-byte pieces. CountBTData is shared state: both createPage methods zero it, and the send_*
 * methods add to it and stop writing past 35 KB.
 */
package com.midevo.ccfmx.fujitsu.bluelibrary.bmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.midevo.ccfmx.fujitsu.bluelibrary.BLEPrinter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * MPL3000Printer类提供方法与MPL3000打印机进行通信.
 */
public class MPL3000Printer extends BLEPrinter {

    private final static String TAG = "MPL3000Printer";

    /**
     * Staging buffer filled by add() and emptied by getPageData. Nothing grows the array, so
     * staging more than 128 KB makes System.arraycopy throw.
     */
    private byte[] listData = new byte[128 * 1024];// 显示指令
    private int listDataLen = 0;
    /**
     * totalData holds begin, the staged list and end joined together; totalDataLen is how many of
     * its bytes the last getPageData call filled.
     */
    private int totalDataLen = 0;// 所有数据的长度
    private byte totalData[] = new byte[128 * 1024];
    // 页模式
    private String begin = "";
    private String end = "";

    /**
     * Zeroed by NFCP_createPage and NFCP_130createPage, raised by every send_* call and compared
     * with 35 KB there; the other write paths do not touch it.
     */
    private int CountBTData = 0;// 已发送的字节总数
    /**
     * Set on each getInstance call to the application context, which outlives any single activity.
     */
    private static Context mContext;

    private MPL3000Printer(Context context) {
        super(context);
    }

    /**
     * Holder class: the JVM builds INSTANCE on first access to this class, so the instance is
     * created lazily and once, using whatever mContext held at that moment. Later getInstance
     * calls change mContext but not the context the instance was built with.
     */
    private static class SinglePrinter {
        private static final MPL3000Printer INSTANCE = new MPL3000Printer(mContext);
    }

    /**
     * mContext must be assigned before SinglePrinter is touched, because the first touch reads it
     * to build the instance.
     */
    public static MPL3000Printer getInstance(Context context) {
        mContext = context.getApplicationContext();
        return SinglePrinter.INSTANCE;
    }

    /**
     * 创建一个页模式
     *
     * @param width  - 页模式的宽度，以点为单位
     * @param height - 页模式的高度，以点为单位
     */
    public void NFCP_130createPage(int width, int height) {
        CountBTData = 0;
        // Width and height go little-endian in two bytes each, e.g. width 576 gives 0x40 then
        // 0x02, and values above 65535 lose their high bits. The eighth array byte is left 0 and
        // is sent too.
        byte[] data = new byte[8];
        data[0] = 0x1c;
        data[1] = 'L';
        data[2] = 'p';
        data[3] = (byte) (width % 256);
        data[4] = (byte) (width / 256);
        data[5] = (byte) (height % 256);
        data[6] = (byte) (height / 256);
        writeData(data);
    }

    /**
     * Prints the page built in the print buffer.
     *
     * @param perforate : specificies whether the page should perforated:
     *                  0x00 = false , 0x01 = true
     * @param count     : number of pages to print
     */
    public void NFCP_130printPage(int perforate, int count) {
        // perforate and count each fill one byte, so a count above 255 wraps. Bytes 5 and 6 stay 0
        // and are sent.
        byte[] data = new byte[7];
        data[0] = 0x1c;
        data[1] = 'L';
        data[2] = 'o';
        data[3] = (byte) perforate;
        data[4] = (byte) count;
        writeData(data);
    }

    /**
     * Opens a text-command page: the header line carries the height, IN-DOTS sets dot units, then
     * PW and PH give width and height. For width 576 and height 400 the lines are "! 0 200 200 400
     * 1", "IN-DOTS", "PW 576" and "PH 400", each ending in CR LF. Zeroing CountBTData gives the
     * new page the full 35 KB allowance of the send_* methods.
     */
    public void NFCP_createPage(int width, int height) {
        CountBTData = 0;
        String cmd = String.format("! 0 200 200 %d 1\r\n", height);
        cmd += String.format("IN-DOTS\r\n" + "PW %d\r\n", width);
        cmd += String.format("PH %d\r\n", height);
        try {
            byte[] b = cmd.getBytes("GB18030");
            writeData(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a binary page raster at (rx, ry). An 11-byte header (in a 12-byte array whose last
     * byte stays 0) gives position, bytes per row and row count, followed by rows of packed bits
     * with the leftmost pixel in the high bit.
     */
    public void NFCP_Page_printBitmap(int rx, int ry, Bitmap bitmap) {
        int bmpWidh = bitmap.getWidth();
        int bmpHigh = bitmap.getHeight();
        int bytePerLine;
        // Rounds the width up to whole bytes: a 10-pixel row needs 2 bytes, and its last 6 bits
        // stay 0.
        if (bmpWidh % 8 != 0)
            bytePerLine = bmpWidh / 8 + 1;
        else
            bytePerLine = bmpWidh / 8;
        int bitDataLen = bytePerLine * bmpHigh;
        // 发送位图数据指令-页模式
        byte[] data = new byte[12];
        data[0] = 0x1c;
        data[1] = 'L';
        data[2] = 'm';
        data[3] = (byte) (rx % 256);
        data[4] = (byte) (rx / 256);
        data[5] = (byte) (ry % 256);
        data[6] = (byte) (ry / 256);
        data[7] = (byte) (bytePerLine % 256);
        data[8] = (byte) (bytePerLine / 256);
        data[9] = (byte) (bmpHigh % 256);
        data[10] = (byte) (bmpHigh / 256);
        // The header goes out before the pixel loop, and the raster follows in a single writeData
        // call with no chunking and no CountBTData accounting.
        writeData(data);
        byte[] buff = new byte[bitDataLen];
        // 得到像素字节数据
        int k = 0;
        for (int i = 0; i < bmpHigh; i++) {
            for (int j = 0; j < bytePerLine; j++) {
                byte b = 0x00;
                for (int t = 0; t < 8; t++) {
                    int x = j * 8 + t;
                    if (x < bmpWidh) {
                        int pix = bitmap.getPixel(x, i);
                        // Any pixel except opaque white and fully transparent black counts as
                        // dark, so near-white or semi-transparent pixels still print. Columns
                        // beyond the width are skipped, so padding bits stay clear.
                        if (pix != Color.WHITE && pix != 0) {
                            b |= (0x00 + (128 >> t));
                        }
                    }
                }
                buff[k++] = b;
            }
        }

        writeData(buff);

    }


    /**
     * Closes the text-command page begun by NFCP_createPage by sending FORM, then PRINT.
     */
    public void NFCP_printPage(int perforate, int count) {
        String printCmd = new String("FORM\r\n");// 打印标签
        printCmd += new String("PRINT\r\n");
        try {
            byte[] b = printCmd.getBytes("GB18030");
            writeData(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a dot where gray is below 128 and sends the result as an EG command with the image
     * written as hex text. The data is staged in listData through add(), then taken from
     * getPageData.
     */
    public void image(int x, int y, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bytes per packed row, rounded up: width 10 gives 2.
        int eachLinePixBytes = (width + 7) / 8;
        int[] imgData = new int[width * height];
        byte[] bits = new byte[eachLinePixBytes * height];
        // getPixels gives ARGB ints (blue in the low byte) whatever the bitmap's config.
        bitmap.getPixels(imgData, 0, width, 0, 0, width, height);
        for (int y1 = 0; y1 < height; ++y1) {
            for (int x1 = 0; x1 < width; ++x1) {
                int pix = imgData[y1 * width + x1];
                int blue = (pix >> 0) & 0xFF;
                int green = (pix >> 8) & 0xFF;
                int red = (pix >> 16) & 0xFF;
                // Weighted gray, with +50 rounding the division: pure red (255, 0, 0) gives (7650
                // + 50) / 100 = 77, which is below 128, so it prints as a dot.
                int gray = (red * 30 + green * 59 + blue * 11 + 50) / 100;
                if (gray < 128) {
                    // Row-major packing with eachLinePixBytes bytes per row and the leftmost pixel
                    // in the high bit. In a 10-wide image, x1 = 9 on row 2 goes to byte 2*2 + 1 =
                    // 5 with mask 0x40.
                    int pos = eachLinePixBytes * y1 + x1 / 8;
                    bits[pos] = (byte) (bits[pos] | (128 >> (x1 % 8)));
                }
            }
        }
        // The command line is "EG bytesPerRow rows x y " followed by two uppercase hex digits per
        // raster byte, then CR LF. A 10x2 image gives "EG 2 2 x y " plus 8 hex characters.
        String prefix = String.format("%s %d %d %d %d ", "EG", eachLinePixBytes, height, x, y);
        String str="";
        for (int k=0;k<bits.length;k++){
            str+=ByteToString(bits[k]);
        }
        str=prefix+str+ "\r\n";

        // getBytes uses the platform default charset; the line holds only ASCII digits, letters,
        // spaces and signs, so each char is one byte. getPageData(0, 1) drains the line at once,
        // so listData is empty again afterwards.
        add(str.getBytes());
        writeData(getPageData(0,1));
    }

    /**
     * Appends at listDataLen and advances it; getPageData is what resets the length.
     */
    private void add(byte[] b) {
        System.arraycopy(b, 0, listData, listDataLen, b.length);
        listDataLen += b.length;
    }

    /**
     * High nibble first, so 0x5A becomes "5A". Masking with 0x0f keeps both nibbles in 0..15, so
     * only the listed cases of IntToHex are reached.
     */
    private String ByteToString(byte b) {
        String hex=IntToHex((byte) ((b>>4)&0x0f));
        hex+=IntToHex((byte) (b&0x0f));
        return hex;
    }

    /**
     * Values 0..9 map to '0'..'9' by adding 0x30; 10..15 map to uppercase letters.
     */
    private String IntToHex(byte nibble) {
        switch (nibble){
            case 0x00:
            case 0x01:
            case 0x02:
            case 0x03:
            case 0x04:
            case 0x05:
            case 0x06:
            case 0x07:
            case 0x08:
            case 0x09:
                return  Character.toString((char) (nibble+0x30));
            case 0x0A: return "A";
            case 0x0B: return "B";
            case 0x0C: return "C";
            case 0x0D: return "D";
            case 0x0E: return "E";
            case 0x0F: return "F";
            default:
                Log.d("long","ch is error ");
                return "";
        }
    }


    /**
     * Joins begin, the staged list data and end into totalData, then clears the list length, and
     * returns the totalDataLen bytes built.
     */
    public byte[] getPageData(int perforateEnable, int count) {
        byte[] b = new byte[1];
        if (perforateEnable == 1) {
            begin += String.format("");
        }
        // Counts 1 to 3 add a zero-length array and 0 adds nothing, so for these inputs the staged
        // bytes pass through unchanged.
        if (count==0){
            // 不追加指令
        }else if (count==1){
            b = "".getBytes();
            add(b);
        }else if (count==2){
            b = "".getBytes();
            add(b);
        }else if (count==3){
            b = "".getBytes();
            add(b);
        }
        end = String.format("");
        // Lengths use String.length() as the byte count. That matches getBytes() only while begin
        // and end hold single-byte characters.
        totalDataLen = begin.length() + listDataLen + end.length();
        // 组装数据
        System.arraycopy(begin.getBytes(), 0, totalData, 0, begin.length());
        int have = 0 + begin.length();
        System.arraycopy(listData, 0, totalData, have, listDataLen);
        have += listDataLen;
        System.arraycopy(end.getBytes(), 0, totalData, have, end.length());
        // 变量初始化
        listDataLen = 0;// 指令长度清0
        return java.util.Arrays.copyOf(totalData, totalDataLen);
    }

    /**
     * NFCP_drawBarCode allows a barcode to be drawn using the arguments.
     *
     * @param x       x coordinate at which barcode should be printed
     * @param y       y coordinate at which barcode should be printed
     * @param type    0 for code128, any other value for code39
     * @param text    string containing the numbers to be barcoded
     * @param lineWid bar width; the command receives this value minus one
     * @param action  value sent after the ratio field of the BARCODE command
     * @throws UnsupportedEncodingException The exception will be thrown when the
     *                                      data cann't be transformed to other char set.
     */
    public void NFCP_drawBarCode(int x, int y, int type, String text, int lineWid, int action) throws UnsupportedEncodingException {
        // Null text throws IllegalArgumentException before anything is written.
        if (text == null) {
            throw new IllegalArgumentException();
        }

        String barType;
        if (type == 0) {
            barType = "128";
        } else {
            barType = "39";
        }

        // For any nonzero lineWid small enough that 10 * lineWid does not overflow, this yields
        // 10. That matches none of 15..35 and is below 20, so the height field is sent as 0. A
        // lineWid of 0 throws ArithmeticException here.
        int bc_height = 10 * lineWid / lineWid;

        if (bc_height == 15 || bc_height == 20 || bc_height == 25
                || bc_height == 30 || bc_height == 35) {
            bc_height = bc_height / 5 - 3;
        }else {
            if (bc_height < 20 || bc_height > 30) {
                bc_height = 0;
            }
        }
        String printCmd = new String("BT OFF\r\n");
        // E.g. type 0, lineWid 2 and action 1 at (50, 60) with "123" sends "BT OFF", then "BARCODE
        // 128 1 0 1 50 60 123", each line ending in CR LF.
        printCmd += String.format("BARCODE %s %d %d %d %d %d ", barType, lineWid - 1, bc_height,
                        action, x, y)
                + text + new String("\r\n");
        try {
            byte[] b = printCmd.getBytes("GB18030");
            writeData(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream as a BMP file and prints it as ESC * strips; errors are printed, not
     * thrown.
     */
    public void print_ESC_Bitmap(InputStream is) {
        printLQBmp(is);
    }

    /**
     * Collects the stream in 100-byte reads until read returns 0 or -1; the stream is left open
     * for the caller to close.
     */
    public static final byte[] input2byte(InputStream inStream) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

    /**
     * Handles 24-bit and 1-bit BMPs; other depths send nothing. Pixels first go into
     * data[column][row] as 0 or 1, with rows flipped because BMP stores the bottom row first. They
     * are then packed into 3 bytes per column for each 24-row strip.
     */
    private void printLQBmp(InputStream is) {
        try {
            byte[] buf = input2byte(is);

            // Fixed grid: the image may use at most 3910 columns (after rounding up to whole bytes
            // in the 1-bit case). Because each strip reads rows up to i+23, the height must stay
            // within 3082. Rows past the image read as 0 from the freshly zeroed array.
            byte[][] data = new byte[3910][3082];
            int lineBits, linePadding;

            int Bit;
            int bmpHight;
            int bmpWidh;

            int i, j, k;
            DataType dataType = new DataType();
            new DataLongType();


            // Header fields are read as little-endian 4-byte values at BMP offsets 10 (pixel data
            // offset), 18 (width), 22 (height) and 28 (bits per pixel).
            for (i = 0; i < 4; i++)
                dataType.datachar[i] = buf[i + 10];
//             偏移量（读取后未使用）
            byteArrayToInt(dataType.datachar);

            for (i = 0; i < 4; i++)
                dataType.datachar[i] = buf[i + 18];
//             图片宽度
            bmpWidh = byteArrayToInt(dataType.datachar);

            for (i = 0; i < 4; i++)
                dataType.datachar[i] = buf[i + 22];

//             图片高度
            bmpHight = byteArrayToInt(dataType.datachar);

            for (i = 0; i < 4; i++)
                dataType.datachar[i] = buf[i + 28];
//             表示每个像素所占bit（1代表单色位图）
            Bit = byteArrayToInt(dataType.datachar);

            // Bits per source row before the rounding to the 4-byte boundary that BMP rows use.
            lineBits = (bmpWidh * Bit);
            // 24位源图每行末尾的补齐字节数（每行按4byte補齊）
            linePadding = ((lineBits / 8) + 3) / 4 * 4 - bmpWidh * 3;
            if (Bit == 24) // 24Bit源圖
            {
                // 24-bit pixel data is read from offset 54, right after the standard 14-byte file
                // header and 40-byte info header, in blue, green, red order.
                k = 54;
                int red;
                for (i = 0; i < bmpHight; i++) {
                    for (j = 0; j < bmpWidh; j++) {

                        int g, b;
                        int color;
                        b = buf[k];
                        g = buf[k + 1];
                        int r = buf[k + 2];

                        // Pure white and pure black skip the gray calculation. Java bytes are
                        // signed, hence the comparisons against (byte) 0xff.
                        if (b == (byte) 0xff && g == (byte) 0xff && r == (byte) 0xff) {
                            data[j][bmpHight - 1 - i] = 0x00;
                        } else if (b == (byte) 0x00 && g == (byte) 0x00 && r == (byte) 0x00) {
                            data[j][bmpHight - 1 - i] = 0x01;
                        } else {
                            color = (buf[k + 2] & 0xFF) << 16;

                            red = (color & 0x00FF0000) >> 16;
                            color = (buf[k + 1] & 0xFF) << 8;

                            g = (color & 0x0000FF00) >> 8;

                            color = buf[k] & 0x000000FF;
                            int blue = (color & 0x000000FF);

                            // Gray is red*0.3 + green*0.59 + blue*0.11, truncated. u > color holds
                            // when gray is 127 or less, which becomes a dot: gray 100 gives u 155.
                            color = (int) (red * 0.3 + g * 0.59 + blue * 0.11);
                            int u = 255 - color;

                            if (u > color) {
                                data[j][bmpHight - 1 - i] = 0x01;
                            } else {
                                data[j][bmpHight - 1 - i] = 0x00;
                            }
                        }
                        k = k + 3; // 计数，每次加3，3byte=24bit
                    }
                    // Skips the row's pad bytes so that k lands on the first pixel of the next
                    // row.
                    k += linePadding;
                }

                int a = 0;
                int num;
                int numb;
                int num4;
                int[] imag = new int[bmpHight * bmpWidh * 4];
                // 每24行为一条，每列3个字节，高位在上
                for (i = 0; i < bmpHight; i += 24) {
                    for (j = 0; j < bmpWidh; j++) {
                        // A column whose only dark dot is row i+9 gives the bytes 0x00, 0x40,
                        // 0x00. imag receives these three bytes per column, column after column,
                        // strip after strip.
                        int b8 = data[j][i + 7];
                        int b7 = data[j][i + 6];
                        b7 <<= 1;
                        int b6 = data[j][i + 5];
                        b6 <<= 2;
                        int b5 = data[j][i + 4];
                        b5 <<= 3;
                        int b4 = data[j][i + 3];
                        b4 <<= 4;
                        int b3 = data[j][i + 2];
                        b3 <<= 5;
                        int b2 = data[j][i + 1];
                        b2 <<= 6;
                        int b1 = data[j][i];
                        b1 <<= 7;
                        num = b8;
                        num += b7;
                        num += b6;
                        num += b5;
                        num += b4;
                        num += b3;
                        num += b2;
                        num += b1;
                        imag[a] = num;


                        int b88 = data[j][i + 7 + 8];
                        int b77 = data[j][i + 6 + 8];
                        b77 <<= 1;
                        int b66 = data[j][i + 5 + 8];
                        b66 <<= 2;
                        int b55 = data[j][i + 4 + 8];
                        b55 <<= 3;
                        int b44 = data[j][i + 3 + 8];
                        b44 <<= 4;
                        int b33 = data[j][i + 2 + 8];
                        b33 <<= 5;
                        int b22 = data[j][i + 1 + 8];
                        b22 <<= 6;
                        int b11 = data[j][i + 8];
                        b11 <<= 7;
                        numb = b88;
                        numb += b77;
                        numb += b66;
                        numb += b55;
                        numb += b44;
                        numb += b33;
                        numb += b22;
                        numb += b11;
                        imag[a + 1] = numb;

                        int b888 = data[j][i + 7 + 16];

                        int b777 = data[j][i + 6 + 16];
                        b777 <<= 1;

                        int b666 = data[j][i + 5 + 16];
                        b666 <<= 2;

                        int b555 = data[j][i + 4 + 16];
                        b555 <<= 3;

                        int b444 = data[j][i + 3 + 16];
                        b444 <<= 4;

                        int b333 = data[j][i + 2 + 16];
                        b333 <<= 5;

                        int b222 = data[j][i + 1 + 16];
                        b222 <<= 6;

                        int b111 = data[j][i + 16];
                        b111 <<= 7;

                        num4 = b888;
                        num4 += b777;
                        num4 += b666;
                        num4 += b555;
                        num4 += b444;
                        num4 += b333;
                        num4 += b222;
                        num4 += b111;
                        imag[a + 2] = num4;
                        a += 3;
                    }
                }
                // Output is sized as the input file length plus 10000 bytes. Each strip takes 9 +
                // 3*width bytes, so the whole output must fit in that.
                byte[] b = new byte[buf.length + 10000];

                int t = 0;
                // Sends bmpHight/24 + 1 strips. With 48 rows that is 3 strips, and the last one
                // reads imag entries past the filled ones; those are 0, so it prints blank.
                for (i = 0; i < bmpHight / 24 + 1; i++) {

                    // ESC * with mode 33 (24-dot density): bytes 1B 2A 21, then the column count
                    // low and high, then 3 bytes per column.
                    b[t++] = 27; // 相当于1b
                    b[t++] = 42;
                    b[t++] = 33;

                    b[t++] = (byte) (bmpWidh % 256);
                    b[t++] = (byte) (bmpWidh / 256);
                    for (k = 0; k < bmpWidh; k++) {
                        // Strip i starts at imag index i*bmpWidh*3, matching the order in which
                        // the packing loop filled it.
                        b[t++] = (byte) imag[k * 3 + i * bmpWidh * 3];
                        b[t++] = (byte) imag[k * 3 + i * bmpWidh * 3 + 1];
                        b[t++] = (byte) imag[k * 3 + i * bmpWidh * 3 + 2];
                    }
                    // ESC J 0 (print and feed 0 dots) and a CR close each strip.
                    b[t++] = 27;
                    b[t++] = 74;
                    b[t++] = 0;
                    b[t++] = 13;
                }
                // Hands only the filled part, t bytes, to the 1024-byte splitter.
                writeDataByPackge(java.util.Arrays.copyOf(b, t));
            } else if (Bit == 1) {
                // 1-bit pixel data starts at 62: the 54 header bytes plus a color table of two
                // 4-byte entries.
                k = 62;

                // 每行有效字节数
                int lineBytes = (bmpWidh + 7) / 8;
                // 单色源图每行末尾的补齐字节数（每行按4byte補齊）
                linePadding = (lineBits + 31) / 32 * 4 - lineBytes;
                // Width 10 gives 2 bytes per row, rounded to 4, so 2 pad bytes. All 8 bits of each
                // byte are unpacked, so columns 10–15 also get values.
                for (i = 0; i < bmpHight; i++) {
                    for (j = 0; j < lineBytes; j++) {

                        // A 0 bit becomes 1 (a dot) and a 1 bit becomes 0; the most significant
                        // bit is the leftmost pixel.
                        data[j * 8][bmpHight - 1 - i] = (byte) (~(buf[k] >> 7) & 0x01);
                        data[j * 8 + 1][bmpHight - 1 - i] = (byte) (~(buf[k] >> 6) & 0x01);
                        data[j * 8 + 2][bmpHight - 1 - i] = (byte) (~(buf[k] >> 5) & 0x01);
                        data[j * 8 + 3][bmpHight - 1 - i] = (byte) (~(buf[k] >> 4) & 0x01);
                        data[j * 8 + 4][bmpHight - 1 - i] = (byte) (~(buf[k] >> 3) & 0x01);
                        data[j * 8 + 5][bmpHight - 1 - i] = (byte) (~(buf[k] >> 2) & 0x01);
                        data[j * 8 + 6][bmpHight - 1 - i] = (byte) (~(buf[k] >> 1) & 0x01);
                        data[j * 8 + 7][bmpHight - 1 - i] = (byte) (~(buf[k] >> 0) & 0x01);
                        k++;

                    }

                    k += (linePadding);
                }
                int a = 0;
                int num;
                int numb;
                int num4;
                int[] imag = new int[bmpHight * bmpWidh * 4];

                // 每24行为一条，每列3个字节，高位在上
                for (i = 0; i < bmpHight; i += 24) {
                    // Same 24-row packing and strip output as in the 24-bit branch.
                    for (j = 0; j < bmpWidh; j++) {
                        int b8 = data[j][i + 7];

                        int b7 = data[j][i + 6];
                        b7 <<= 1;

                        int b6 = data[j][i + 5];
                        b6 <<= 2;

                        int b5 = data[j][i + 4];
                        b5 <<= 3;

                        int b4 = data[j][i + 3];
                        b4 <<= 4;

                        int b3 = data[j][i + 2];
                        b3 <<= 5;
                        int b2 = data[j][i + 1];
                        b2 <<= 6;

                        int b1 = data[j][i];
                        b1 <<= 7;
                        num = b8;
                        num += b7;
                        num += b6;
                        num += b5;
                        num += b4;
                        num += b3;
                        num += b2;
                        num += b1;
                        imag[a] = num;

                        int b88 = data[j][i + 7 + 8];

                        int b77 = data[j][i + 6 + 8];
                        b77 <<= 1;

                        int b66 = data[j][i + 5 + 8];
                        b66 <<= 2;

                        int b55 = data[j][i + 4 + 8];
                        b55 <<= 3;

                        int b44 = data[j][i + 3 + 8];
                        b44 <<= 4;

                        int b33 = data[j][i + 2 + 8];
                        b33 <<= 5;
                        int b22 = data[j][i + 1 + 8];
                        b22 <<= 6;

                        int b11 = data[j][i + 8];
                        b11 <<= 7;

                        numb = b88;
                        numb += b77;
                        numb += b66;
                        numb += b55;
                        numb += b44;
                        numb += b33;
                        numb += b22;
                        numb += b11;
                        imag[a + 1] = numb;

                        int b888 = data[j][i + 7 + 16];

                        int b777 = data[j][i + 6 + 16];
                        b777 <<= 1;

                        int b666 = data[j][i + 5 + 16];
                        b666 <<= 2;

                        int b555 = data[j][i + 4 + 16];
                        b555 <<= 3;

                        int b444 = data[j][i + 3 + 16];
                        b444 <<= 4;

                        int b333 = data[j][i + 2 + 16];
                        b333 <<= 5;

                        int b222 = data[j][i + 1 + 16];
                        b222 <<= 6;

                        int b111 = data[j][i + 16];
                        b111 <<= 7;

                        num4 = b888;
                        num4 += b777;
                        num4 += b666;
                        num4 += b555;
                        num4 += b444;
                        num4 += b333;
                        num4 += b222;
                        num4 += b111;
                        imag[a + 2] = num4;

                        a += 3;
                    }
                }
                byte[] b = new byte[buf.length + 10000];

                int t = 0;
                for (i = 0; i < bmpHight / 24 + 1; i++) {
                    b[t++] = 27; // 相当于1b
                    b[t++] = 42;
                    b[t++] = 33;
                    b[t++] = (byte) (bmpWidh % 256);
                    b[t++] = (byte) (bmpWidh / 256);
                    for (k = 0; k < bmpWidh; k++) {
                        b[t++] = (byte) imag[k * 3 + i * bmpWidh * 3];
                        b[t++] = (byte) imag[k * 3 + i * bmpWidh * 3 + 1];
                        b[t++] = (byte) imag[k * 3 + i * bmpWidh * 3 + 2];
                    }
                    b[t++] = 27;
                    b[t++] = 74;
                    b[t++] = 0;
                    b[t++] = 13;
                }
                writeDataByPackge(java.util.Arrays.copyOf(b, t));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Little-endian: the bytes 0x40, 0x02, 0x00, 0x00 give 576.
     */
    public static int byteArrayToInt(byte data[]) {
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8)
                | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
    }

    /**
     * Reads a whole file into memory; returns null when opening or reading fails.
     */
    private byte[] getBytes(String filePath) {
        byte[] buffer = null;

        try {
            File file = new File(filePath);
            FileInputStream fiS = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = fiS.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fiS.close();
            bos.close();
            buffer = bos.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer;
    }

    /*
     * 分包发送
     */
    private void writeDataByPackge(byte[] dataByte) {
        // Splits data into 1024-byte writes. 2500 bytes gives bCount 2 and three writes of 1024,
        // 1024 and 452; 2048 bytes takes the exact-multiple branch with two writes.
        int sendMaxByte = 1024;

        int testMaxByte = 1024;
        byte[] targetByte = new byte[testMaxByte];
        int bCount = dataByte.length / sendMaxByte;
        if (dataByte.length % sendMaxByte == 0) {
            for (int i = 0, p = 0; i < bCount; i++, p += testMaxByte) {
                // The same targetByte array is refilled and passed for each full chunk.
                System.arraycopy(dataByte, p, targetByte, 0, testMaxByte);
                writeData(targetByte);
            }
        } else {
            for (int i = 0, p = 0; i < bCount + 1; i++, p += testMaxByte) {
                if (i == bCount) {
                    System.arraycopy(dataByte, p, targetByte, 0, dataByte.length
                            - bCount * testMaxByte);
                    // The last piece is passed as a copy trimmed to its length, so bytes left from
                    // the previous chunk are not sent.
                    writeData(java.util.Arrays.copyOf(targetByte, dataByte.length - bCount * testMaxByte));
                } else {
                    System.arraycopy(dataByte, p, targetByte, 0, testMaxByte);
                    writeData(targetByte);
                }
            }
        }
        Log.d("lwlw", "打印结束1111");
    }

    /**
     * 打印机打印二维码
     *
     * @param rx      -x坐标
     * @param ry      -y坐标
     * @param str     -要打印的字符串
     * @param layerNo -未使用
     * @param ecc     -1为M，3为Q，其他为L
     * @param lod     -单位像素（内容大小）
     */
    public void NFCP_printQRcode(int rx, int ry, String str, int layerNo,
                                 int ecc, int lod) {
        // Null text throws before anything is sent.
        if (str == null) {
            throw new IllegalArgumentException();
        }
        String level = "L";
        if (ecc == 1) {
            level = "M";
        } else if (ecc == 3) {
            level = "Q";
        }
        // For ecc 3 and lod 6 at (10, 20), the lines are "B QR 10 20 M 1 U 6", then "QA," followed
        // by the text, then "ENDQR", with CR LF between them. The text is inserted as given.
        String cmd = String.format("B QR %d %d M 1 U %d\r\n%sA,", rx, ry, lod, level);
        cmd += str;
        String printCmd = cmd + new String("\r\nENDQR\r\n");
        try {
            byte[] b = printCmd.getBytes("GB18030");
            writeData(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a CG (or VCG when negative) raster command with one bit per pixel, set for dark
     * pixels. Bitmaps wider than 575 pixels, or whose raster exceeds the 15 KB that one send takes,
     * are silently ignored.
     */
    public void NFCP_printBitmap(int rx, int ry, Bitmap bitmap, boolean negative) {
        String command = "CG";
        if (negative)
            command = "VCG";
        if (bitmap.getWidth() > 575 || (bitmap.getWidth() + 7) / 8 * bitmap.getHeight() > 15 * 1024)
            return;
        // The converted copy is RGB_565 with its width rounded up to a multiple of 8, so dividing
        // by 8 gives exact bytes per row: a 100-pixel width becomes 104, which is 13 bytes.
        Bitmap printbmp = bitmap_converter(bitmap);
        int bmpwidh = printbmp.getWidth() / 8;
        int bmphigh = printbmp.getHeight();

        // The position is multiplied by 8 before sending, so rx and ry are in units of 8 dots. The
        // header goes through send_str and the 0x20 byte through send_byte, and both are counted
        // in CountBTData.
        send_str(String.format("%s %d %d %d %d ", command, bmpwidh, bmphigh, rx * 8, ry * 8));
        send_byte((byte) 0x20);

        // One spare byte is allocated beyond the raster, but only bmpwidh*bmphigh bytes are sent.
        byte[] buff = new byte[bmpwidh * bmphigh + 1];
        for (int l1 = 0; l1 < bmpwidh * bmphigh; l1++)
            buff[l1] = 0x00;
        for (int y = 0; y < bmphigh; y++) // 遍历高度
        {
            for (int x = 0; printbmp.getWidth() > x; x++) // 遍历宽度
            {
                // Compares signed ARGB ints. printbmp is opaque (RGB_565 drawn on white, where
                // transparent source pixels stay white), so pixels at or below 0xffcccccc count
                // as dark.
                if (printbmp.getPixel(x, y) <= 0xffcccccc)
                    buff[y * bmpwidh + (x / 8)] |= (0x01 << (7 - x % 8));

            }
        }
        // The 15 KB check in send_byte cannot trigger here, because the same size was checked on
        // entry. Only the 35 KB running total can drop the raster, and by then the header has
        // already been sent.
        send_byte(buff, bmpwidh * bmphigh);
    }

    /**
     * Nothing is sent once the running total for this instance passes 35 KB, or when a single call
     * exceeds 15 KB. The counter still grows even when the call is dropped; a new page resets it.
     */
    private void send_byte(byte[] data, int length) {
        // The counter is raised before the checks.
        CountBTData = CountBTData + length;
        if (CountBTData > 35 * 1024)
            return;
        if (length > 15 * 1024) {
            return;
        }
        int offset = 0;
        byte[] temp;
        int remaining = length - offset;
        int maxlength = 1024;
        // Writes 1024-byte pieces with 100 ms pauses, then the rest with a 50 ms pause. 2500 bytes
        // means 1024, 1024 and 452, about 250 ms of sleep on the calling thread. An interrupt only
        // prints the trace and the loop goes on.
        while (remaining >= maxlength) {
            temp = new byte[maxlength];
            System.arraycopy(data, offset, temp, 0, maxlength);
            writeData(temp);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            offset = offset + maxlength;
            remaining = remaining - maxlength;
        }
        if (remaining > 0) {
            temp = new byte[remaining];
            System.arraycopy(data, offset, temp, 0, remaining);
            writeData(temp);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-byte variant, counted against the same 35 KB total.
     */
    private void send_byte(byte data) {
        CountBTData = CountBTData + 1;
        if (CountBTData > 35 * 1024)
            return;
        byte[] dd = new byte[1];
        dd[0] = data;
        writeData(dd);
    }

    /**
     * Sends the whole array in one writeData call, with no 15 KB limit and no chunking, only the
     * running 35 KB check.
     */
    public void send_byte(byte[] data) {
        CountBTData = CountBTData + data.length;
        if (CountBTData > 35 * 1024)
            return;
        writeData(data);
    }

    public void send_str(String data) {
        try {
            // Counts GBK bytes, so a Chinese character adds 2. If GBK cannot encode, the count
            // does not grow, and the write below fails the same way.
            CountBTData = CountBTData + data.getBytes("GBK").length;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (CountBTData > 35 * 1024)
            return;
        try {
            writeData(data.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces an opaque gray copy: a white background, a saturation-0 color filter, and the
     * source drawn at the top-left. Padding columns on the right stay white, and transparent
     * source pixels show white.
     */
    private Bitmap bitmap_converter(Bitmap picture) {
        // 初始化画布
        int bitmapWidth = (picture.getWidth() + 7) / 8 * 8;
        int bitmapHeight = picture.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint graphicsPaint = new Paint();
        // 去色后绘制
        ColorMatrix cMatrix = new ColorMatrix();
        // Saturation 0 maps each color to its luminance gray.
        cMatrix.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cMatrix);
        graphicsPaint.setColorFilter(f);
        canvas.drawBitmap(picture, 0, 0, graphicsPaint);
        return bitmap;
    }

    /**
     * NFCP_drawLine allows a line to be drawn
     *
     * @param x1     x coordinate for start of line
     * @param y1     y coordinate for start of line
     * @param x2     x coordinate for end of line
     * @param y2     y coordinate for end of line
     * @param height thickness of line
     */
    public void NFCP_drawLine(int x1, int y1, int x2, int y2, int height) {
        // 发送直线指令-页模式
        String printCmd = String.format("LINE %d %d %d %d %d\r\n", x1, y1, x2, y2, height);
        try {
            byte[] b = printCmd.getBytes("GB18030");
            writeData(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NFCP_setText allows text to be printed
     *
     * @param x         : x coordinate
     * @param y         : y coordinate
     * @param text      : text to be printed
     * @param font_type : font selector, mapped to the two font values of the TEXT command
     * @param rotation  : 0 = TEXT, 1 = TEXT90, 2 = TEXT180, 3 = TEXT270
     * @param bold      : bold text
     * @param reverse   : reversed text
     * @throws UnsupportedEncodingException The exception will be thrown when the objects dose
     *                                      not support the char set .
     */
    public void NFCP_setText(int x, int y, String text, int font_type,
                             int rotation, boolean bold, boolean reverse)
            throws UnsupportedEncodingException {
        // The StringBuffer collects all lines so they go out in one GB18030 write.
        StringBuffer cmd = new StringBuffer();
        if (reverse) {
            cmd.append(new String("SET-TEXT-REVERSE 1\r\n"));
        }
        if (bold) {
            cmd.append(new String("SETBOLD  1\r\n"));
        }
        // Defaults are size 55 and type 7, and each listed font_type sets size, type or both. E.g.
        // 3 gives "TEXT 8 3 ...", 20 keeps type 7 with size 8, and an unlisted value such as 9
        // gives size 55, type 0.
        int size = 55;
        int type = 7;
        if (font_type == 0) {
            type = 0;
        } else if (font_type == 1 || font_type == 2) {
            size = 8;
            type = 0;
        } else if (font_type == 3) {
            size = 8;
            type = 3;
        } else if (font_type == 4) {
            type = 6;
        } else if (font_type == 5) {
            size = 8;
            type = 6;
        } else if (font_type == 6) {
            size = 8;
            type = 8;
        } else if (font_type == 7) {
            type = 1;
        } else if (font_type == 8) {
            size = 8;
            type = 2;
        } else if (font_type == 10) {
            type = 4;
        } else if (font_type == 11) {
            size = 8;
            type = 5;
        } else if (font_type == 14) {
            type = 2;
        } else if (font_type == 15) {
            size = 8;
            type = 1;
        } else if (font_type == 17) {
            type = 5;
        } else if (font_type == 18) {
            size = 8;
            type = 4;
        } else if (font_type == 20) {
            size = 8;
        } else {
            type = 0;
        }

        // A rotation other than 0..3 adds no TEXT line, yet the bold and reverse lines are still
        // sent.
        if (rotation == 0) {
            cmd.append(String.format("TEXT %d %d %d %d %s\r\n", size, type, x, y, text));
        } else {
            if (rotation == 1) {
                cmd.append(String.format("TEXT90 %d %d %d %d %s\r\n", size, type, x, y, text));
            } else if (rotation == 2) {
                cmd.append(String.format("TEXT180 %d %d %d %d %s\r\n", size, type, x, y, text));
            } else if (rotation == 3) {
                cmd.append(String.format("TEXT270 %d %d %d %d %s\r\n", size, type, x, y, text));
            }
        }
        // Both reset lines are sent on every call, so bold and reverse set for this text do not
        // carry into later commands.
        cmd.append(new String("SETBOLD  0\r\n"));
        cmd.append(new String("SET-TEXT-REVERSE 0\r\n"));
        try {
            byte[] b = cmd.toString().getBytes("GB18030");
            writeData(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thresholds each channel against threshold. A pixel stays white only if it is fully opaque
     * and all three channels exceed threshold; every other pixel becomes opaque black. The result
     * is then scaled and center-cropped to width x height.
     */
    public static Bitmap convertToBMW(Bitmap bmp, int width,
                                      int height, int threshold) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < h; i++)
            for (int j = 0; j < w; j++) {
                int index = j + w * i;
                // The arithmetic shift makes alpha negative when its top bit is set (0xff gives
                // -1), but shifting back by 24 restores the same top byte.
                int a = (pixels[index] & 0xff000000) >> 24;
                int r = (pixels[index] & 0x00ff0000) >> 16;
                int g = (pixels[index] & 0x0000ff00) >> 8;
                int b = (pixels[index] & 0x000000ff);
                r = r > threshold ? 255 : 0;
                g = g > threshold ? 255 : 0;
                b = b > threshold ? 255 : 0;

                pixels[index] = a << 24 | r << 16 | g << 8 | b;
                // Only an opaque pixel with all channels above threshold equals 0xffffffff. E.g.
                // with threshold 128, (200, 200, 100) fails on blue and turns black.
                if (pixels[index] == 0xffffffff) {
                    pixels[index] = 0xffffffff;
                } else {
                    pixels[index] = 0xff000000;
                }
            }
        Bitmap bitmapformate = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapformate.setPixels(pixels, 0, w, 0, 0, w, h);
        // extractThumbnail scales the picture to cover width x height and crops the centre.
        return ThumbnailUtils.extractThumbnail(bitmapformate, width, height);
    }
}
