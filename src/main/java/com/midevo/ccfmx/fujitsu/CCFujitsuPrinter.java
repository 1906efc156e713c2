/*
 * Prints PDF files on a Bluetooth printer by first turning every page into a 24-bit BMP file in
 * the app cache directory, then re-reading each BMP and encoding it as 1-bit escape-code graphics.
 * printPDFPaper drives the flow: pdfToBitmap renders pages and records pageHeight, saveBmp writes
 * each page as <index>.bmp, and printOKIBmp or printLQBmp reads those files back. The two print
 * methods share the same pixel thresholding and 24-row band packing, and differ only in the
 * command bytes they build around it. Device discovery and connection go through the
 * MPL3000Printer singleton, while print data is written through the BLE3200Printer singleton.
 */
package com.midevo.ccfmx.fujitsu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.midevo.ccfmx.fujitsu.bluelibrary.BlueBean;
import com.midevo.ccfmx.fujitsu.bluelibrary.bmp.BLE3200Printer;
import com.midevo.ccfmx.fujitsu.bluelibrary.bmp.DataType;
import com.midevo.ccfmx.fujitsu.bluelibrary.bmp.MPL3000Printer;
import com.midevo.ccfmx.fujitsu.printer5580libray.Printer5580;
import com.midevo.ccfmx.fujitsu.printer5580libray.bmp.DataLongType;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CCFujitsuPrinter {
    private Context context;
    public CCFujitsuPrinter(Context ctx){
        this.context = ctx;
    }

    /**
     * Each scan and connection method here passes the stored context to the MPL3000Printer
     * singleton and returns its result unchanged; this class adds no device state of its own.
     */
    public void startScanDevices(){
        MPL3000Printer.getInstance(context).startScanDevices();
    }

    public void  stopScanDevices(){
        MPL3000Printer.getInstance(context).stopScanDevices();
    }

    public List<BlueBean> getScanedDevices(){
        return MPL3000Printer.getInstance(context).getScanedDevices();
    }

    public int openConnection(BlueBean blueBean){
        return MPL3000Printer.getInstance(context).openConnection(blueBean);
    }

    /**
     * All pages are rendered and saved as BMP files before any printing starts, so page i is
     * printed from cacheDir/i.bmp. A model other than MODE_O or MODE_L still writes the files but
     * sends nothing. spaceInterval reaches printOKIBmp as a left offset; printLQBmp receives it
     * but does not read it.
     */
    public void printPDFPaper(String filePath, int spaceInterval, int model){
        File pdfPath = new File(filePath);
        // If rendering fails partway, the list holds only the pages finished so far, and only
        // those pages are saved and printed.
        ArrayList<Bitmap> picList = pdfToBitmap(pdfPath);
        for (int i = 0; i < picList.size(); i++) {
            saveBmp(picList.get(i), i);
        }
        // pageHeight holds the height of the last page pdfToBitmap rendered, so every page in this
        // job uses that one paper length.
        if(model==Printer5580.MODE_O) {
            for(int i=0;i<picList.size();i++){
                Log.e("OKI---->>pageHeight", pageHeight+"");
                printOKIBmp(context.getCacheDir()+"/"+i+".bmp", spaceInterval, pageHeight);
            }
        }
        else if(model==Printer5580.MODE_L) {
            for(int i=0;i<picList.size();i++){
                Log.e("LQ ---->>pageHeight", pageHeight+"");
                printLQBmp(context.getCacheDir()+"/"+i+".bmp", spaceInterval, pageHeight);
            }
        }
    }

    /**
     * 1530 equals a 612-point page width times the 2.5 render scale that both rendering paths use.
     */
    private static final int DEFAULT_WIDTH = 1530;
    /**
     * Set by pdfToBitmap on every page it opens, and measured in PDF points (1/72 inch) as
     * PdfRenderer reports them; the print methods read it to choose the paper length.
     */
    int pageHeight;
    PdfiumCore pdfiumCore;
    PdfDocument pdfDocument;

    @SuppressLint("NewApi")
    private ArrayList<Bitmap> pdfToBitmap(File pdfFile) {
        ArrayList<Bitmap> picList = new ArrayList<>();
        try {
            // PdfRenderer needs API 21, so older devices get an empty list and printPDFPaper then
            // prints nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return picList;
            }
            android.graphics.pdf.PdfRenderer renderer = new android.graphics.pdf.PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
            Bitmap bitmap;
            final int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                // Pages are rendered at 2.5 times their point size; a 612 x 792 point page becomes
                // a 1530 x 1980 bitmap.
                float scale = 2.5f;
                android.graphics.pdf.PdfRenderer.Page page = renderer.openPage(i);
                pageHeight = page.getHeight();
                int width = (int) (page.getWidth() * scale);
                int height = (int) (page.getHeight() * scale);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(bitmap);
                // The bitmap is filled white first because PdfRenderer draws only the page
                // content, and any pixels it leaves untouched would otherwise stay transparent
                // black, which the print threshold treats as dark.
                c.drawColor(Color.WHITE);
                c.drawBitmap(bitmap, 0, 0, null);

                // A page must be closed before the next one is opened, which is why close follows
                // immediately after the page is added.
                page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                picList.add(bitmap);
                page.close();
            }
            renderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picList;
    }

    //bitmap method just for pdf
    private void pdf2bmp(String fileName) {
        // Stores the document in the field so that recycle, called from saveBmp, can close it.
        pdfiumCore = new PdfiumCore(context);
        pdfDocument = null;
        try {
            pdfDocument = pdfiumCore.newDocument(getBytes(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        pdfiumCore.openPage(pdfDocument, 0);
        int pwidth = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
        int pheight = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
        int width = DEFAULT_WIDTH;
        // The output height keeps the page's aspect ratio at DEFAULT_WIDTH; for 612 x 792 points,
        // 792 * 1530 / 612 = 1980.
        int height = pheight * width / pwidth;
        Bitmap bitmap = Bitmap.createBitmap((int)(pwidth * 2.5), (int)(pheight * 2.5), Bitmap.Config.RGB_565);
        pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, width, height);
        // The converted page is always saved as 0.bmp, the same name printPDFPaper uses for its
        // first page.
        saveBmp(Printer5580.convertToBMW(bitmap, width, height, 180), 0);
        pdfiumCore.closeDocument(pdfDocument);
    }

    /**
     * Writes an uncompressed 24-bit BMP to cacheDir/<number>.bmp, overwriting any earlier file of
     * that name, which is the layout printOKIBmp and printLQBmp parse back. A null bitmap writes
     * nothing.
     */
    private void saveBmp(Bitmap bitmap, int number) {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int scanLineSize = w * 3;
        // Each 3-byte-per-pixel row must be padded to a multiple of 4, and because 3w mod 4 equals
        // -w mod 4, w % 4 is exactly the padding needed; for w = 5 a row is 15 bytes plus 1
        // padding byte, giving 16.
        int padding = w % 4;
        try {
            // The file size is the pixel rows plus the 14-byte file header and the 40-byte info
            // header; for w = 5 and h = 2 this gives 16 * 2 + 54 = 86.
            int bfSize = (padding + scanLineSize) * h + 14 + 40;
            String fileName = context.getCacheDir() + "/" + number + ".bmp";
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(fileName);
            // Written little-endian, 0x4D42 becomes the bytes 0x42 0x4D, the "BM" signature that
            // printOKIBmp checks.
            writeWord(fos, 0x4D42);
            writeDword(fos, bfSize);
            writeWord(fos, 0);
            writeWord(fos, 0);
            writeDword(fos, 14 + 40);

            // The info header gives size 40, width, a positive height (rows stored bottom-up), one
            // plane, 24 bits per pixel, compression 0, and zero for image size, resolution and
            // palette counts.
            writeDword(fos, 40);
            writeLong(fos, w);
            writeLong(fos, h);
            writeWord(fos, 1);
            writeWord(fos, 24);
            writeDword(fos, 0);
            writeDword(fos, 0);
            writeLong(fos, 0);
            writeLong(fos, 0);
            writeDword(fos, 0);
            writeDword(fos, 0);

            byte[] imageBuffer = new byte[bfSize - 54];
            int bufferIndex = 0;
            // BMP stores the bottom row first, so the loop walks from the last bitmap row to the
            // first, and each file row starts at a multiple of the padded row length.
            for (int i = h - 1; i >= 0; i--) {
                for (int j = 0; j < w; j++) {
                    int color = bitmap.getPixel(j, i);
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    // Bytes go in blue, green, red order; the padding bytes stay zero from array
                    // initialisation.
                    bufferIndex = (h - i - 1) * (padding + scanLineSize) + 3 * j;
                    imageBuffer[bufferIndex + 0] = (byte) b;
                    imageBuffer[bufferIndex + 1] = (byte) g;
                    imageBuffer[bufferIndex + 2] = (byte) r;
                }
            }
            fos.write(imageBuffer);
            fos.flush();
            fos.close();
            // Closes any PDFium document held in the field after each file is written.
            recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void recycle() {
        if (pdfDocument != null)
            pdfiumCore.closeDocument(pdfDocument);
    }

    /**
     * Writes the low 16 bits of value as two little-endian bytes; higher bits are dropped.
     */
    protected void writeWord(FileOutputStream stream, int value) throws IOException {
        byte[] b = new byte[2];
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) (value >> 8 & 0xff);
        stream.write(b);
    }

    /**
     * Writes the low 32 bits as four little-endian bytes; writeLong below produces the identical
     * byte sequence.
     */
    protected void writeDword(FileOutputStream stream, long value) throws IOException {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) (value >> 8 & 0xff);
        b[2] = (byte) (value >> 16 & 0xff);
        b[3] = (byte) (value >> 24 & 0xff);
        stream.write(b);
    }

    protected void writeLong(FileOutputStream stream, long value) throws IOException {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) (value >> 8 & 0xff);
        b[2] = (byte) (value >> 16 & 0xff);
        b[3] = (byte) (value >> 24 & 0xff);
        stream.write(b);
    }

    /**
     * Reads a BMP written by saveBmp, thresholds it to 1-bit dots, packs it into 24-row bands and
     * sends one escape-code stream through BLE3200Printer. Any exception, including a missing or
     * too-large image, is only logged and nothing is sent. Nothing happens if the file does not
     * exist.
     */
    private void printLQBmp(String fileName, long lq_left, int pageHeight) {
        File file = new File(fileName);
        if (file.exists()) {
            try {
                byte[] bytes = getBytes(fileName);

                // Indexed [x][y], so the image must be at most 3910 wide and, once rounded up to a
                // whole number of 24-row bands, at most 3082 tall; otherwise an index exception is
                // caught and the page is skipped.
                byte[][] fontData = new byte[3910][3082];

                int width = 0;// bitmap width
                int height = 0;// bitmap height
                int offset = 0;// the start of bitmap data

                int biBitCount = 0;// 1 2 4 8 16 24 32

                DataType dt = new DataType();
                DataLongType dlt = new DataLongType();

                // assemble all chars to bytes in order
                int k = 0;

                // Width sits at byte 18 and height at byte 22 of the BMP header, both read as
                // little-endian ints.
                for (k = 0; k < 4; k++)
                    dt.datachar[k] = bytes[k + 18];
                width = byteArrayToInt(dt.datachar);

                for (k = 0; k < 4; k++)
                    dt.datachar[k] = bytes[k + 22];
                height = byteArrayToInt(dt.datachar);

                // Reading four bytes at 28 picks up the 2-byte bit count together with the
                // compression word, which saveBmp writes as zero, so its files yield 24.
                for (k = 0; k < 4; k++)
                    dt.datachar[k] = bytes[k + 28];
                biBitCount = byteArrayToInt(dt.datachar);

                //Line width must be a multiple of 4, when less than 4, you need to add it
                int widthActual = (width * biBitCount / 8 + 3) / 4 * 4;
                // variation is the row padding skipped after each row; for width 5, widthActual =
                // (15 + 3) / 4 * 4 = 16, so variation = 1.
                int variation = widthActual - width * 3;

                // Pixel data is assumed to start at byte 54, the end of the two headers saveBmp
                // writes; any other bit count leaves every dot blank.
                if (biBitCount == 24) {
                    offset = 54;
                    int g, r, b, gray;
                    for (int i = 0; i < height; i++) {
                        for (int j = 0; j < width; j++) {
                            b = bytes[offset];
                            g = bytes[offset + 1];
                            r = bytes[offset + 2];

                            // File row i is bottom-up, so it lands in image row height - 1 - i,
                            // which puts fontData back in top-down order.
                            if (b == 255 && g == 255 && r == 255) {
                                fontData[j][height - 1 - i] = 0;
                                offset += 3;
                                continue;
                            }
                            if (b == 0 && g == 0 && r == 0) {
                                fontData[j][height - 1 - i] = 1;
                                offset += 3;
                                continue;
                            }

                            r = (bytes[offset + 2] & 255);
                            g = (bytes[offset + 1] & 255);
                            b = (bytes[offset] & 255);
                            // The weights give a luminance estimate, and a dot is set when 255 -
                            // gray > gray, meaning gray is 127 or less; for r = g = b = 100, gray
                            // = 100, so the dot prints.
                            gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);
                            if (255 - gray > gray)
                                fontData[j][height - 1 - i] = 1;
                            else
                                fontData[j][height - 1 - i] = 0;
                            offset += 3;
                        }
                        // Skips the padding at the end of each file row so the next row starts at
                        // the right byte.
                        offset += variation;
                    }
                }

                //convert bitmap to bytes stream
                int[] stream = new int[width * height * 4]; //bytes stream
                int h = 0, hw = 0;
                // Each 24-row band becomes three bytes per column, top row in the most significant
                // bit of the first byte; column w of band b sits at index b * width * 3 + w * 3.
                for (h = 0; h < height; h += 24) {
                    for (int w = 0; w < width; w++) {
                        stream[hw++] = (fontData[w][h + 7] << 0) +
                                (fontData[w][h + 6] << 1) +
                                (fontData[w][h + 5] << 2) +
                                (fontData[w][h + 4] << 3) +
                                (fontData[w][h + 3] << 4) +
                                (fontData[w][h + 2] << 5) +
                                (fontData[w][h + 1] << 6) +
                                (fontData[w][h] << 7);
                        stream[hw++] = (fontData[w][h + 15] << 0) +
                                (fontData[w][h + 14] << 1) +
                                (fontData[w][h + 13] << 2) +
                                (fontData[w][h + 12] << 3) +
                                (fontData[w][h + 11] << 4) +
                                (fontData[w][h + 10] << 5) +
                                (fontData[w][h + 9] << 6) +
                                (fontData[w][h + 8] << 7);
                        stream[hw++] = (fontData[w][h + 23] << 0) +
                                (fontData[w][h + 22] << 1) +
                                (fontData[w][h + 21] << 2) +
                                (fontData[w][h + 20] << 3) +
                                (fontData[w][h + 19] << 4) +
                                (fontData[w][h + 18] << 5) +
                                (fontData[w][h + 17] << 6) +
                                (fontData[w][h + 16] << 7);
                    }
                }

                //To determine whether a row is a empty row,
                //Used in ESC/P ESC / POS mode
                boolean hasData = false;//whether the band has any data
                // Finds the last band with any set dot, so that the send loop can stop there and
                // leave out trailing blank bands; when nothing is set it stays 0 and the first
                // band is still sent.
                int invalidRows = 0;//the last band that has data
                for (int i = 0; i < (height + 23) / 24; i++) {
                    hasData = false;
                    for (int j = 0; j < width; j++) {
                        if (stream[i * width * 3 + j * 3] != 0x00 || stream[i * width * 3 + j * 3 + 1] != 0x00 || stream[i * width * 3 + j * 3 + 2] != 0x00) {
                            hasData = true;
                        }
                    }

                    if (hasData == true)
                        invalidRows = i;
                }

                // Sized from the BMP file length plus slack, since each band's output (11 bytes
                // plus 3 per column) is smaller than the 24 file rows it came from.
                byte[] streamData = new byte[bytes.length + 10000];
                int streamLen = 0;

                //Start printing now
                //Set the row spacing 24/180 inches
                streamData[streamLen++] = 0x1b;
                streamData[streamLen++] = 0x33;
                streamData[streamLen++] = 0x18;

                //Paper size setting code, taken from the page height
                int i_peper_lenth = pageHeight / 72;
                // The height in inches is split into whole and fractional parts; a fraction of
                // 0.75 or more rounds up, 0.25 to 0.75 becomes a half inch, and less is dropped.
                double b_peper_lenth = (float) (pageHeight / 72.0) - i_peper_lenth;

                // Length is counted in 1/360 inch; for pageHeight 792, 11.0 inches gives 3960, and
                // for 612, 8.5 inches gives 3060.
                int pageLength = 0;
                int peper_num = 360;
                if (b_peper_lenth >= 0.75) {
                    pageLength = i_peper_lenth + 1;
                    pageLength = pageLength * peper_num;
                } else {
                    if (b_peper_lenth < 0.75 && b_peper_lenth >= 0.25) {
                        pageLength = (int) ((i_peper_lenth + 0.5f) * peper_num);
                    } else {
                        pageLength = i_peper_lenth * peper_num;
                    }
                }
                // The paper length follows as low byte then high byte; 3960 is sent as 120 and 15.
                streamData[streamLen++] = 27;
                streamData[streamLen++] = 40;
                streamData[streamLen++] = 67;
                streamData[streamLen++] = 2;
                streamData[streamLen++] = 0;
                streamData[streamLen++] = (byte) (pageLength % 256);
                streamData[streamLen++] = (byte) (pageLength / 256);


                // Each band is sent as a header, the column count as low then high byte, three
                // data bytes per column, and then CR LF.
                for (h = 0; h < (height + 23) / 24; h++) {
                    streamData[streamLen++] = 27;
                    streamData[streamLen++] = 0x24;
                    streamData[streamLen++] = 0;
                    streamData[streamLen++] = 0;
                    streamData[streamLen++] = 27;
                    streamData[streamLen++] = 42;
                    streamData[streamLen++] = 39;
                    streamData[streamLen++] = (byte) (width % 256);
                    streamData[streamLen++] = (byte) (width / 256);
                    for (int w = 0; w < width; w++) {
                        streamData[streamLen++] = (byte) (stream[h * width * 3 + w * 3]);
                        streamData[streamLen++] = (byte) (stream[h * width * 3 + w * 3 + 1]);
                        streamData[streamLen++] = (byte) (stream[h * width * 3 + w * 3 + 2]);
                    }
                    streamData[streamLen++] = 0x0d;
                    streamData[streamLen++] = 0x0a;

                    // Stops after the last band that holds data, so any blank bands below it are
                    // never sent.
                    if (h >= invalidRows)
                        break;
                }
                //Restore the default line spacing 1 / 6 inches
                streamData[streamLen++] = 27;
                streamData[streamLen++] = 50;

                // Form feed ejects the page after the restored line spacing.
                streamData[streamLen++] = 12;

                // Only the bytes actually written are sent, not the whole oversized buffer.
                byte[] data = Arrays.copyOfRange(streamData, 0, streamLen);
                BLE3200Printer.getInstance(context).writeData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a page whose dark dots are split into runs: every 24-row band becomes one or more
     * segments, each made of a position, a column count and that run's 3-byte columns, so blank
     * stretches are skipped. paper_left shifts every segment to the right. Unlike printLQBmp it
     * has no catch, so an unreadable file or a bad header is not absorbed here.
     */
    private void printOKIBmp(String fileName, long paper_left, int pageHeight) {
        File file = new File(fileName);
        if (file.exists()) {
            byte[] bytes = getBytes(fileName);
            int width = 0;// bitmap width
            int height = 0;// bitmap height
            int offset = 0;// the start of bitmap data

            int biBitCount = 0;// 1 2 4 8 16 24 32

            DataType dt = new DataType();

            // the first two bytes must be "BM"
            if (bytes[0] != 0x42 || bytes[1] != 0x4D) {//not BMP
                // Anything not starting with "BM" is ignored and nothing is sent.
                return;
            }

            // assemble all chars to bytes in order
            int k = 0;

            // read the offset of bitmap data
            for (k = 0; k < 4; k++)
                dt.datachar[k] = bytes[k + 10];
            offset = byteArrayToInt(dt.datachar);

            // read the width of bitmap
            for (k = 0; k < 4; k++)
                dt.datachar[k] = bytes[k + 18];
            width = byteArrayToInt(dt.datachar);

            // read the height of bitmap
            for (k = 0; k < 4; k++)
                dt.datachar[k] = bytes[k + 22];
            height = byteArrayToInt(dt.datachar);

            // read the biBitCount of bitmap
            for (k = 0; k < 4; k++)
                dt.datachar[k] = bytes[k + 28];
            biBitCount = byteArrayToInt(dt.datachar);

            //Line width must be a multiple of 4, when less than 4, you need to add it
            int widthActual = (width * biBitCount / 8 + 3) / 4 * 4;
            // Padding after each file row; for width 1530, 4590 bytes is already a multiple of 4,
            // so variation = 0.
            int variation = widthActual - width * 3;
            //Judgment how many bandage lines need to store data
            int dataSize = width * ((height + 23) / 24) * 3;

            //Corresponds to the bitmap orientation Bite array
            byte[][] fontData = new byte[width][((height + 23) / 24) * 24];
            // The array height is rounded up to whole bands, so reading h + 23 in the last band
            // stays in range and the extra rows stay 0 (no dot).
            if (biBitCount == 24) {
                int offset24 = 54;
                int B, G, R, gray;
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        B = bytes[offset24];
                        G = bytes[offset24 + 1];
                        R = bytes[offset24 + 2];

                        //White to judge track and background color
                        if (B == 255 && G == 255 && R == 255) {
                            fontData[j][height - 1 - i] = 0;
                            offset24 += 3;
                            continue;
                        }
                        //Judgment whether the black
                        if (B == 0 && G == 0 && R == 0) {
                            fontData[j][height - 1 - i] = 1;
                            offset24 += 3;
                            continue;
                        }

                        R = (bytes[offset24 + 2] & 255);
                        G = (bytes[offset24 + 1] & 255);
                        B = (bytes[offset24] & 255);
                        //Calculate gray
                        gray = (int) (R * 0.3 + G * 0.59 + B * 0.11);
                        // Same threshold as printLQBmp: a dot is set when gray is 127 or less.
                        if (255 - gray > gray)
                            fontData[j][height - 1 - i] = 1;
                        else
                            fontData[j][height - 1 - i] = 0;
                        offset24 += 3;
                    }
                    offset24 += variation;
                }
            }

            //convert bitmap to bytes stream
            byte[] stream = new byte[dataSize]; //bytes stream
            int h = 0, hw = 0;
            // Packs each 24-row band into three bytes per column, top row in the high bit, which
            // the segment loop below reads from.
            for (h = 0; h < height; h += 24) {
                for (int w = 0; w < width; w++) {
                    stream[hw++] = (byte) ((fontData[w][h + 7] << 0) +
                            (fontData[w][h + 6] << 1) +
                            (fontData[w][h + 5] << 2) +
                            (fontData[w][h + 4] << 3) +
                            (fontData[w][h + 3] << 4) +
                            (fontData[w][h + 2] << 5) +
                            (fontData[w][h + 1] << 6) +
                            (fontData[w][h] << 7));
                    stream[hw++] = (byte) ((fontData[w][h + 15] << 0) +
                            (fontData[w][h + 14] << 1) +
                            (fontData[w][h + 13] << 2) +
                            (fontData[w][h + 12] << 3) +
                            (fontData[w][h + 11] << 4) +
                            (fontData[w][h + 10] << 5) +
                            (fontData[w][h + 9] << 6) +
                            (fontData[w][h + 8] << 7));
                    stream[hw++] = (byte) ((fontData[w][h + 23] << 0) +
                            (fontData[w][h + 22] << 1) +
                            (fontData[w][h + 21] << 2) +
                            (fontData[w][h + 20] << 3) +
                            (fontData[w][h + 19] << 4) +
                            (fontData[w][h + 18] << 5) +
                            (fontData[w][h + 17] << 6) +
                            (fontData[w][h + 16] << 7));
                }
            }

            //To determine whether a row is a empty row,
            //Used in ESC/P ESC / POS mode
            boolean hasData = false;//当前是否在连续黑点中
            int invalidRows = 0;//最后一个有数据的行
            int lenth = 5;//estimated length of the control codes
            int dataLength = 0;//estimated length of the image data
            int xLength = 0;//bmp point to number
            // Estimates the output size: 10 bytes per band for a first header, 10 more each time a
            // run of dots ends, 3 bytes per dark column and 2 for CR LF, with 10 taken back when a
            // band ends outside a run. invalidRows marks the last band holding any dot.
            for (int i = 0; i < (height + 23) / 24; i++) {
                lenth += 10;
                hasData = false;
                for (int j = 0; j < width; j++) {
                    boolean empty = stream[i * width * 3 + j * 3] == 0x00 && stream[i * width * 3 + j * 3 + 1] == 0x00 && stream[i * width * 3 + j * 3 + 2] == 0x00;
                    if (hasData == false) {
                        if (empty) {
                            continue;
                        }
                        dataLength += 3;
                        invalidRows = i;
                        hasData = true;
                    } else {
                        if (empty) {
                            lenth += 10;
                            hasData = false;
                            continue;
                        }
                        dataLength += 3;
                    }
                }
                if (hasData == false) {
                    lenth -= 10;
                }
                lenth += 2;
            }

            // Integer arithmetic on the long: paper_left 254 gives 254 * 10 / 254 = 10, times 18 =
            // 180 columns added to every segment position.
            int clearLength = (int) ((paper_left * 10 / 254) * 18);
            // The estimate plus 1000 spare bytes covers the fixed page commands and the one header
            // the send loop may reserve past the last run.
            byte[] oki = new byte[dataLength + (lenth + 3 + 1) + 1000];
            int okiLen = 0;

            //Printing starts below.
            int figure = pageHeight / 72;
            // The same whole, half or next-inch rounding as printLQBmp, but counted in sixths of
            // an inch: 792 points gives 11 * 6 = 66 and 612 gives 8.5 * 6 = 51.
            double point = (float) (pageHeight / 72.0) - figure;
            if (point >= 0.75) {
                figure += 1;
                int page_lenth = figure * 6;
                oki[okiLen++] = (byte) 27;
                oki[okiLen++] = (byte) 0x36;
                oki[okiLen++] = (byte) 27;
                oki[okiLen++] = (byte) 70;
                // The length is sent as its ones digit and then its tens digit, so 66 becomes 6, 6
                // and 51 becomes 1, 5.
                oki[okiLen++] = (byte) (page_lenth % 10);
                oki[okiLen++] = (byte) (page_lenth / 10);
            } else {
                if (point < 0.75 && point >= 0.25) {
                    double double_height = figure + 0.5;
                    int page_lenth = (int)(double_height*6);
                    oki[okiLen++] = (byte) 27;
                    oki[okiLen++] = (byte) 0x36;
                    oki[okiLen++] = (byte) 27;
                    oki[okiLen++] = (byte) 70;
                    oki[okiLen++] = (byte) (page_lenth % 10);
                    oki[okiLen++] = (byte) (page_lenth / 10);
                } else {
                    int page_lenth = figure*6;
                    oki[okiLen++] = (byte) 27;
                    oki[okiLen++] = (byte) 0x36;
                    oki[okiLen++] = (byte) 27;
                    oki[okiLen++] = (byte) 70;
                    oki[okiLen++] = (byte) (page_lenth % 10);
                    oki[okiLen++] = (byte) (page_lenth / 10);
                }
            }
            oki[okiLen++] = 27;
            oki[okiLen++] = 0x25;
            oki[okiLen++] = 57;
            oki[okiLen++] = 0;
            oki[okiLen++] = 0x10;


            for (h = 0; h < (height + 23) / 24; h++) {
                // segment header: ESC % 6 <position>, ESC % 1 <count>
                int headerPos = okiLen + 3;
                // Each segment header is 10 bytes; headerPos points at the two position bytes, and
                // the count bytes follow at headerPos + 5 and headerPos + 6, filled in once the
                // run ends.
                oki[okiLen++] = 0x1b;
                oki[okiLen++] = 0x25;
                oki[okiLen++] = 0x36;
                okiLen += 2;
                oki[okiLen++] = 0x1b;
                oki[okiLen++] = 0x25;
                oki[okiLen++] = 49;
                okiLen += 2;

                // 0 while scanning blank columns, 1 while inside a run of columns that hold dots.
                int blach = 0;//是否在连续黑点中
                xLength = 0;
                for (int w = 0; w < width; w++) {
                    if (blach == 0) {
                        if ((stream[h * width * 3 + w * 3]) != 0x00 || (stream[h * width * 3 + w * 3 + 1]) != 0x00 || (stream[h * width * 3 + w * 3 + 2] != 0x00)) {
                            blach = 1;
                            // The position is written high byte first; a run starting at column 5
                            // with clearLength 180 stores 0 and 185.
                            oki[headerPos] = (byte) ((clearLength + w) / 256);
                            oki[headerPos + 1] = (byte) ((clearLength + w) % 256);

                            oki[okiLen++] = stream[h * width * 3 + w * 3];
                            oki[okiLen++] = stream[h * width * 3 + w * 3 + 1];
                            oki[okiLen++] = stream[h * width * 3 + w * 3 + 2];
                            xLength++;
                        }
                    } else if (blach == 1) {
                        if ((stream[h * width * 3 + w * 3] == 0x00 && stream[h * width * 3 + w * 3 + 1] == 0x00 && stream[h * width * 3 + w * 3 + 2] == 0x00)) {
                            // close the current segment and start the next header
                            oki[headerPos + 5] = (byte) (xLength / 256);
                            oki[headerPos + 6] = (byte) (xLength % 256);

                            // The run just closed has its count written, and the next 10-byte
                            // header is reserved straight away at the current end, ready for a
                            // later run in this band.
                            oki[okiLen] = 0x1b;
                            oki[okiLen + 1] = 0x25;
                            oki[okiLen + 2] = 0x36;
                            headerPos = okiLen + 3;
                            oki[okiLen + 5] = 0x1b;
                            oki[okiLen + 6] = 0x25;
                            oki[okiLen + 7] = 49;
                            okiLen += 10;
                            blach = 0;
                            xLength = 0;
                        } else {
                            oki[okiLen++] = stream[h * width * 3 + w * 3];
                            oki[okiLen++] = stream[h * width * 3 + w * 3 + 1];
                            oki[okiLen++] = stream[h * width * 3 + w * 3 + 2];
                            xLength++;
                        }
                    }
                }

                // Ending a band outside a run means the last reserved header was never used, so
                // its 10 bytes are dropped; this also removes the first header of a band with no
                // dots.
                if (blach == 0) {
                    okiLen = okiLen - 10;
                } else if (blach == 1) {
                    oki[headerPos + 5] = (byte) (xLength / 256);
                    oki[headerPos + 6] = (byte) (xLength % 256);
                }

                oki[okiLen++] = 13;
                oki[okiLen++] = 10;
                // Stops after the last band that holds any dot, so trailing blank bands are not
                // sent.
                if (h >= invalidRows)
                    break;
            }
            // Form feed ends the page, then only the bytes written are sent.
            oki[okiLen++] = 0x0c;
            oki = Arrays.copyOfRange(oki, 0, okiLen);
            BLE3200Printer.getInstance(context).writeData(oki);
        }
    }

    /**
     * Little-endian decoding of the first four bytes; {0xFA, 0x05, 0, 0} gives 1530. A value with
     * the top bit set comes out negative.
     */
    public static int byteArrayToInt(byte[] bRefArr) {
        return (bRefArr[0] & 0xFF) | (bRefArr[1] & 0xFF) << 8 | (bRefArr[2] & 0xFF) << 16
                | (bRefArr[3] & 0xFF) << 24;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns null if it cannot be opened
     * or read; the callers use the result without a null check.
     */
    private byte[] getBytes(String path) {
        try {
            File file = new File(path);
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
            byte[] temp = new byte[1024];
            int size = 0;
            //Read size equal to -1 is read to the end
            while ((size = in.read(temp)) != -1) {
                bout.write(temp, 0, size);
            }
            in.close();
            bout.close();
            return bout.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 流的转换
     *
     * @param inStream
     * @return
     * @throws IOException
     */
    public static final byte[] input2byte(InputStream inStream) throws IOException {
        // Copies the stream to a byte array in 100-byte chunks and leaves the stream open for the
        // caller to close.
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        // Stops at the first read that returns 0 or -1, so only bytes up to that point are kept.
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

}
