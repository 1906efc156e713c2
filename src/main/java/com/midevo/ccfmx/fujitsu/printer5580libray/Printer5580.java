/*
 * Drives a USB printer through USBConnectDriver, sending raw command bytes and text, and prints
 * the first page of a PDF in either O or L mode. A PDF page is rendered with PdfiumCore, reduced
 * to black and white, saved as a 24-bit BMP in the cache directory, then read back and encoded as
 * 24-dot column graphics sent in 1024-byte packets. Connection state and print start/end reach the
 * Handler given to getInstance as STATUS_DECRIBE messages, from ConnectTask, the broadcast
 * receiver and writeDataByPackge. Expected order: getInstance, initPrinter, wait for SUCCESS, then
 * print or write, and closePrinter last.
 */
package com.midevo.ccfmx.fujitsu.printer5580libray;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;

import com.midevo.ccfmx.fujitsu.printer5580libray.bmp.DataLongType;
import com.midevo.ccfmx.fujitsu.printer5580libray.bmp.DataType;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class Printer5580 implements Printer{

    public static final int DURING = 0 ;// 状态连接中

    public static final int SUCCESS = 1 ;// 连接成功

    public static final int ERROR = -1 ;// 连接失败

    /**
     * Shared static connection state: ConnectTask sets DURING before connecting and the receiver
     * sets SUCCESS on the driver's broadcast; ERROR is not assigned by any code shown here.
     */
    public static int CON_CODE = - 1 ;// 连接状态码
    /**
     * 单例
     */
    private static volatile Printer5580 instance;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 连接进度广播接收者
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the success action is registered in the constructor's filter, so this branch is
            // the only way CON_CODE becomes SUCCESS; the handler receives the code as the message
            // object.
            if (USBConnectDriver.USB_CONNECT_SUCCESS.equals(intent.getAction())) {
                CON_CODE = SUCCESS ;
                mHandler.obtainMessage(STATUS_DECRIBE ,CON_CODE).sendToTarget();
            }
        }
    };
    /**
     * 处理并更新UI
     */
    private Handler mHandler ;

    public static final int STATUS_DECRIBE = 3 ;// 状态发生改变

    public static final String PDF_PATH = "/sdcard/sample.pdf" ;// pdf地址

    public static final int PDF_PRINT_START = 109 ;// pdf打印开始

    public static final int PDF_PRINT_END = 111 ;// pdf打印结束

    /**
     * Fixed cache-file path: pdf2bmp writes it through saveBmp and the print methods read it back,
     * so each print overwrites the previous page.
     */
    public final String BMP_PATH ;// bmp地址，在应用缓存目录下

    public static final int MODE_O = 1 ;// O模式

    public static final int MODE_L = 2 ;// L模式

    /**
     * PDF 操作对象
     */
    PdfiumCore pdfiumCore ;// PDF 核心对象
    /**
     * Set by pdf2bmp and closed by recycle once saveBmp finishes writing; it stays null when the
     * PDF bytes cannot be parsed.
     */
    PdfDocument pdfDocument ;// PDF 文档对象

    /**
     * Registers the receiver once for the singleton's lifetime so any later connection success is
     * reported to the handler.
     */
    private Printer5580(Context context , Handler handler){
        this.mContext = context ;
        BMP_PATH = new File(context.getCacheDir(), "sample.bmp").getPath() ;
        mHandler = handler ;
        IntentFilter intentFilter = new IntentFilter() ;
        intentFilter.addAction(USBConnectDriver.USB_CONNECT_SUCCESS) ;
        mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Double-checked locking on the volatile field; only the first call's context and handler are
     * used, and arguments to later calls are ignored.
     */
    public static Printer5580 getInstance(Context context , Handler handler){
        if (instance == null){
            synchronized (Printer5580.class){
                if (instance == null){
                    instance = new Printer5580(context , handler) ;
                }
            }
        }
        return instance ;
    }

    @Override
    public void initPrinter() {// 初始化连接
        // Connection runs off the main thread in ConnectTask; this returns at once, and success
        // arrives later as a STATUS_DECRIBE message carrying SUCCESS.
        new ConnectTask().execute();
    }

    @Override
    public void closePrinter() {
        USBConnectDriver.getInstance(mContext).closeConnection();
    }

    @Override
    public boolean writeOut(byte[] bs){ // byte[] 指令
        return USBConnectDriver.getInstance(mContext).writeData(bs) ;
    }

    @Override
    public boolean writeOut(String str, int offsetX, int offsetY, int buildModel) {// L模式或O模式
        // Any mode other than MODE_O or MODE_L sends nothing and returns false.
        boolean printerStatus = false ;
        switch (buildModel){
            case MODE_O:
                printerStatus = USBConnectDriver.getInstance(mContext).writeDataO(str,offsetX,offsetY);
                break;
            case MODE_L:
                printerStatus = USBConnectDriver.getInstance(mContext).writeDataL(str, offsetX, offsetY);
                break;
        }
        return printerStatus ;
    }

    public String getStatus(){
        return USBConnectDriver.getInstance(mContext).getPrinterStatus() ;
    }

    /**
     * 设置纸张长度
     * @param inch 英寸
     * @param pattern 模式
     */
    public void setPageLength(int inch,int pattern){
        // Only values above 16 are rejected; the value is then cast to a single byte.
        if (inch > 16)// 页长最大为16英寸
            throw new RuntimeException("不能超过16英寸");
        // L mode sends one 5-byte sequence with the inch count as its fourth byte.
        if (pattern == MODE_L){
            byte[] bytes = {27,67,0,(byte)inch,0};
            Printer5580.this.writeOut(bytes);
        } else if (pattern == MODE_O){
            byte[] bytes0 = {27,54};
            Printer5580.this.writeOut(bytes0);
            byte[] bytes1 = {27,70,0,0,0} ;
            // O mode sends the page length as inch times 6 split into decimal digits, tens then
            // units; for example 11 inches gives 66, so bytes 6 and 6, and 16 inches gives 96, so
            // bytes 9 and 6.
            bytes1[2] = (byte) ((inch * 6) / 10 % 10)  ;// 十位
            bytes1[3] = (byte) ((inch * 6) % 10); // 个位
            Printer5580.this.writeOut(bytes1);
        }
    }

    /**
     * 后置切纸指令，用于换行超出页长，要主动进行切纸操作。
     */
    public void postPaperCuttingCode(){
        // Sends the single byte 12, the same byte printOKIBmp appends after its last band.
        Printer5580.this.writeOut(new byte[]{(byte) 12});
    }

    public void printPDFPaper(String pdfUrl,int spaceInterval,int buildModel){// pdf 路径 + 左侧间隙
        // Stops silently when the PDF cannot be read or parsed; for a mode other than MODE_O or
        // MODE_L the BMP is still written but nothing is sent, so PDF_PRINT_END is not posted.
        if (!pdf2bmp(pdfUrl)) return;
        if (buildModel == MODE_O){
            printOKIBmp(BMP_PATH,spaceInterval);
        } else if (buildModel == MODE_L){
            printLQBmp(BMP_PATH,spaceInterval);
        }
    }

    /**
     * 默认规则，无左侧间隙
     * @param pdfUrl pdf 路径
     * @param buildModel 打印模式
     */
    public void printPDFPaper(String pdfUrl,int buildModel){
        // Same as the three-argument overload with a left gap of 0.
        if (!pdf2bmp(pdfUrl)) return;
        if (buildModel == MODE_O){
            printOKIBmp(BMP_PATH,0);
        } else if (buildModel == MODE_L){
            printLQBmp(BMP_PATH,0);
        }
    }

    private void recycle(){
        // Only the document is closed; pdfiumCore is replaced with a new instance on the next
        // pdf2bmp call.
        if (pdfDocument != null) pdfiumCore.closeDocument(pdfDocument);
    }

    /**
     * 将 pdf 第一页转为黑白 bmp，宽度为 1366
     * @param pdfUrl pdf 路径
     * @return pdf 无法读取或解析时为 false
     */
    private boolean pdf2bmp(String pdfUrl){
        // PDF_PRINT_START is posted before the file is read, so a false return after this point
        // leaves the start message without a matching end.
        mHandler.obtainMessage(STATUS_DECRIBE ,PDF_PRINT_START).sendToTarget();

        pdfiumCore = new PdfiumCore(mContext);
        pdfDocument = null;
        byte[] pdfBytes = getBytes(pdfUrl);
        if (pdfBytes == null) return false;
        try {
            pdfDocument = pdfiumCore.newDocument(pdfBytes);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        pdfiumCore.openPage(pdfDocument,0 ) ;// 第一页
        int width = pdfiumCore.getPageWidthPoint(pdfDocument,0) ;
        int height = pdfiumCore.getPageHeightPoint(pdfDocument,0) ;
        int imgWidth = Printer5580.DEFAULT_WIDTH ;
        // Output height keeps the page's aspect ratio at the fixed width; an A4 page of 595 by 842
        // points gives 1366 * 842 / 595 = 1933 in integer division.
        int imgHeight = (imgWidth * height / width) ;// 等比缩放
        double multiple = 2.5 ;
        // Renders at 2.5 times the point size (A4 becomes 1487 by 2105) so the later scale to 1366
        // wide works from a sharper image.
        Bitmap bitmap = Bitmap.createBitmap((int)(width * multiple) , (int)(height * multiple), Bitmap.Config.RGB_565);
        pdfiumCore.renderPageBitmap(pdfDocument,bitmap,0 , 0,0,bitmap.getWidth(),bitmap.getHeight());
        // Threshold 180 applies per channel, so a pixel stays white only when red, green and blue
        // all exceed 180.
        bitmap = convertToBMW(bitmap,imgWidth,imgHeight,180) ;
        saveBmp(bitmap);// 保存 BMP
        return true;
    }

    /**
     * OKI 模式打印 BMP
     * @param url bmp 路径
     * @param spaceInterval 左侧间隙
     */
    private void printOKIBmp(String url,long spaceInterval){
        // Nothing is sent and no end message is posted when the BMP file is absent or does not
        // start with the "BM" signature checked below.
        File file = new File(url);
        if (file.exists()){
            byte[] bmpByteArray = getBytes(url);
            DataType dataType = new DataType();
            // Width, height and bits per pixel are read as little-endian 4-byte values at header
            // offsets 0x12, 0x16 and 0x1C.
            if (bmpByteArray[0] == 0x42 && bmpByteArray[1] == 0x4D){
                int i;
                for (i = 0; i < 4; ++i) dataType.datachar[i] = bmpByteArray[i + 0xa];
                int bitmapdatastruct = byteArrayToInt(dataType.datachar) ;
                for (i = 0; i < 4; ++i) dataType.datachar[i] = bmpByteArray[i + 0x12];
                int width = byteArrayToInt(dataType.datachar) ;
                for ( i = 0; i < 4; ++i) dataType.datachar[i] = bmpByteArray[i + 0x16];
                int height = byteArrayToInt(dataType.datachar) ;

                for(i = 0; i < 4; ++i) dataType.datachar[i] = bmpByteArray[i + 0x1c];
                int bitsperpixel = byteArrayToInt(dataType.datachar) ; // 每个像素比特数
                // Row padding in bytes; for width 1366 at 24 bits a row is 4098 bytes, rounded up
                // to 4100, so er is 2, matching the padding saveBmp writes for that width.
                int er = (width * bitsperpixel / 8 + 3) / 4 * 4 - width * 3 ;
                // Number of 24-row bands, rounded up; height 1933 gives 81 bands and 1944 rows per
                // column.
                int slices = (height + 23) / 24 ; // 每个切片按照 24 像素切分

                byte[][] mainBuffer = new byte[width][] ; // width 为长度
                // Each column is padded to a whole number of bands so packing can read rows h to
                // h+23 of the last band without going past the column end; padded rows stay 0 and
                // print blank.
                int slicesLength = 24 * slices ; // 每一列的数据长度
                for (i = 0; i < width; ++i) mainBuffer[i] = new byte[slicesLength]; // 确认每列的长度

                int readPointer = 54 ;// 数据起始位置
                if (bitsperpixel == 24){
                    for (int ih = 0; ih < height; ++ih) {
                        for (int iw = 0; iw < width; ++iw) {
                            // BMP rows are stored bottom-up, so row ih from the file becomes row
                            // height-1-ih, putting the page top at index 0; only 24-bit data is
                            // converted, any other depth leaves every column blank.
                            if (bmpByteArray[readPointer] == -1 && bmpByteArray[readPointer + 1] == -1 && bmpByteArray[readPointer + 2] == -1){// 白色
                                mainBuffer[iw][height - 1 - ih] = 0 ;
                            } else if (bmpByteArray[readPointer] == 0 && bmpByteArray[readPointer + 1] == 0 && bmpByteArray[readPointer + 2] == 0){// 黑色
                                mainBuffer[iw][height - 1 - ih] = 1 ;
                            } else {
                                // Pixels that are neither pure white nor pure black use weighted
                                // gray 0.3R + 0.59G + 0.11B and print as ink when gray is 127 or
                                // less.
                                int red = bmpByteArray[readPointer + 2] & 0xff ;
                                int gray = (int) (red * 0.3 + (bmpByteArray[readPointer + 1] & 0xff) * 0.59
                                        + (bmpByteArray[readPointer] & 0xff) * 0.11);
                                // 偏暗则着色
                                if (255 - gray > gray){
                                    mainBuffer[iw][height - 1 - ih] = 1 ;
                                } else {
                                    mainBuffer[iw][height - 1 - ih] = 0 ;
                                }
                            }
                            readPointer += 3 ;
                        }
                        // 4 个字节对齐
                        readPointer += er ;// 跳过字节对齐的空余
                    }
                }
                // Three bytes per column per band, laid out band by band, so band s, column w
                // starts at s * 3 * width + w * 3.
                byte[] bytes = new byte[slices * 3 * width];// 每组 3，一共组成切片数, 同时是 1 列字节数
                byte temp = 0 ;
                int num = 0 ;
                for (int h = 0 ; h < height ; h = h + 24 ){
                    for (int w = 0 ; w < width;w ++){
                        byte[] column = mainBuffer[w] ;
                        temp = 0 ;
                        // The top row of each 8-row group goes in the high bit; a column with only
                        // row h inked gives 0x80 in the first byte.
                        temp += column[h + 7] ;
                        temp += column[h + 6] << 1 ;
                        temp += column[h + 5] << 2 ;
                        temp += column[h + 4] << 3 ;
                        temp += column[h + 3] << 4 ;
                        temp += column[h + 2] << 5 ;
                        temp += column[h + 1] << 6 ;
                        temp += column[h + 0] << 7 ;
                        bytes[num] = temp ;
                        // 2
                        temp = 0 ;
                        temp += column[h + 8 + 7] ;
                        temp += column[h + 8 + 6] << 1 ;
                        temp += column[h + 8 + 5] << 2 ;
                        temp += column[h + 8 + 4] << 3 ;
                        temp += column[h + 8 + 3] << 4 ;
                        temp += column[h + 8 + 2] << 5 ;
                        temp += column[h + 8 + 1] << 6 ;
                        temp += column[h + 8 + 0] << 7 ;
                        bytes[num + 1] = temp ;
                        // 3
                        temp = 0 ;
                        temp += column[h + 16 + 7] ;
                        temp += column[h + 16 + 6] << 1 ;
                        temp += column[h + 16 + 5] << 2 ;
                        temp += column[h + 16 + 4] << 3 ;
                        temp += column[h + 16 + 3] << 4 ;
                        temp += column[h + 16 + 2] << 5 ;
                        temp += column[h + 16 + 1] << 6 ;
                        temp += column[h + 16 + 0] << 7 ;
                        bytes[num + 2] = temp ;
                        num += 3 ;// 每组 3
                    }
                }
                // 统计所需长度以及最后一个非空白切片
                int instantLength = 5 ;
                int lastSlice = 0 ;
                int dataLength = 0 ;
                // Sizing pass that mirrors the encoding loop below: 10 bytes per segment header, 3
                // per inked column, 2 for each band's CR LF, and a header reserved after each run
                // is removed when the band ends outside a run; lastSlice ends as the last band
                // holding any ink.
                for (int s = 0; s < slices; ++s){
                    instantLength += 10 ;
                    boolean inBlock = false ;
                    for (int w = 0; w < width; ++w){
                        int index = s * 3 * width + w * 3 ;
                        boolean blank = bytes[index] == 0 && bytes[index + 1] == 0 && bytes[index + 2] == 0 ;
                        if (!inBlock){
                            if (blank) continue;
                            dataLength += 3 ;
                            lastSlice = s ;
                            inBlock = true ;
                        } else {
                            if (blank){
                                instantLength += 10 ;
                                inBlock = false ;
                                continue;
                            }
                            dataLength += 3 ;
                        }
                    }
                    // A band that ends on a blank column does not keep its reserved header,
                    // matching the 10-byte rollback in the encoding loop.
                    if (!inBlock) instantLength -= 10 ;
                    instantLength += 2 ;
                }
                // Integer arithmetic truncates at the division; a gap of 100 gives 1000 / 254 = 3,
                // then 3 * 18 = 54 columns of offset.
                int offsetX = (int) (10L * spaceInterval / 254L * 18L) ; // 左侧偏移
                // The extra 1000 bytes allow for the start sequence and trailing bytes the sizing
                // pass does not fully count.
                byte[] instant = new byte[dataLength + (instantLength + 3 + 1) + 1000];

                // 起始指令
                instant[0] = 27 ;
                // Five-byte start sequence sent once before any band.
                instant[1] = 37 ;
                instant[2] = 57 ;
                instant[3] = 0 ;
                instant[4] = 16 ;
                int pointer = 5 ;
                // Each run of consecutive inked columns in a band becomes one segment with its own
                // position and column count, so blank stretches are skipped instead of sent as
                // zero bytes.
                for (int s = 0; s < slices; ++s){
                    // 段头：ESC % 6 + 位置(2字节) + ESC % 1 + 列数(2字节)
                    instant[pointer] = 27 ;
                    instant[pointer + 1] = 37 ;
                    instant[pointer + 2] = 54 ;
                    int headPointer = pointer + 3 ;
                    instant[pointer + 5] = 27 ;
                    instant[pointer + 6] = 37 ;
                    instant[pointer + 7] = 49 ;
                    // Column data starts after the 10-byte header; the position and count slots
                    // are filled later, once the run start and length are known.
                    int dataPointer = pointer + 10 ;
                    int count = 0 ;
                    boolean inBlock = false ;
                    for (int w = 0; w < width; ++w){
                        int index = s * 3 * width + w * 3 ;
                        boolean blank = bytes[index] == 0 && bytes[index + 1] == 0 && bytes[index + 2] == 0 ;
                        if (!inBlock){
                            if (!blank){
                                // The position written is the run's first column plus the left
                                // offset, high byte first; the count is stored the same way.
                                int position = w + offsetX ;
                                instant[headPointer] = (byte) (position / 256) ;
                                instant[headPointer + 1] = (byte) (position % 256) ;
                                instant[dataPointer] = bytes[index] ;
                                instant[dataPointer + 1] = bytes[index + 1] ;
                                instant[dataPointer + 2] = bytes[index + 2] ;
                                count++ ;
                                dataPointer += 3 ;
                                inBlock = true ;
                            }
                        } else if (blank){
                            // 结束当前段，写入列数并预留下一段头
                            instant[headPointer + 5] = (byte) (count / 256) ;
                            instant[headPointer + 6] = (byte) (count % 256) ;
                            instant[dataPointer] = 27 ;
                            instant[dataPointer + 1] = 37 ;
                            instant[dataPointer + 2] = 54 ;
                            headPointer = dataPointer + 3 ;
                            instant[dataPointer + 5] = 27 ;
                            instant[dataPointer + 6] = 37 ;
                            instant[dataPointer + 7] = 49 ;
                            dataPointer += 10 ;
                            count = 0 ;
                            inBlock = false ;
                        } else {
                            instant[dataPointer] = bytes[index] ;
                            instant[dataPointer + 1] = bytes[index + 1] ;
                            instant[dataPointer + 2] = bytes[index + 2] ;
                            count++ ;
                            dataPointer += 3 ;
                        }
                    }
                    // A band with no ink still outputs CR LF, so blank bands before the last inked
                    // band advance the paper.
                    if (!inBlock){
                        dataPointer -= 10 ;// 去掉未使用的段头
                    } else {
                        instant[headPointer + 5] = (byte) (count / 256) ;
                        instant[headPointer + 6] = (byte) (count % 256) ;
                    }
                    instant[dataPointer] = 13 ;
                    instant[dataPointer + 1] = 10 ;
                    pointer = dataPointer + 2 ;
                    // Bands after the last inked band are not sent; when no band has ink,
                    // lastSlice stays 0 and only band 0 is output.
                    if (s >= lastSlice) break;
                }
                // Ends with byte 12 and copies exactly the bytes written so the packet sender sees
                // no unused tail.
                instant[pointer] = 12 ;
                writeDataByPackge(Arrays.copyOf(instant, pointer + 1));// 分包写入
            }
        }
    }

    /**
     * LQ 模式打印 BMP
     * @param url bmp 路径
     * @param spaceInterval 左侧间隙
     */
    private void printLQBmp(String url,long spaceInterval){
        File file = new File(url);
        if (file.exists()){
            try {
                byte[] bmpByteArray = getBytes(url);
                // Fixed-size pixel grid indexed by column then row; a BMP wider than 3910 or whose
                // bands need more than 3082 rows throws an index error, which the catch below
                // prints, and nothing is sent.
                byte[][] lq_binary_array = new byte[3910][3082];
                DataType dataType = new DataType();
                DataLongType dataLongType = new DataLongType();
                int i ;
                for (i = 0; i < 4; ++i) dataType.datachar[i] = bmpByteArray[i + 0xa];// bmpByteArray[0xa,0xa + 3]
                int bitmapdatastruct = byteArrayToInt(dataType.datachar);
                for (i = 0; i < 4; ++i) dataType.datachar[i] = bmpByteArray[i + 0x12];// bmpByteArray[0x12,0x12 + 3]
                int width = byteArrayToInt(dataType.datachar);
                for (i = 0; i < 4; ++i) dataType.datachar[i] = bmpByteArray[i + 0x16];// bmpByteArray[0x16,0x16 + 3]
                int height = byteArrayToInt(dataType.datachar);
                for (i = 0; i < 4; ++i) dataType.datachar[i] = bmpByteArray[i + 0x1c];// bmpByteArray[0x1c,0x1c + 3]
                int bitsperpixel = byteArrayToInt(dataType.datachar);// 每个像素比特数
                int bytesperline = (width * bitsperpixel / 8 + 3) / 4 * 4;
                int er = bytesperline - width * 3 ;// 多出
                int digitindex = 54;
                switch (bitsperpixel) {
                    // For 1-bit depth one byte per pixel is copied with no row padding skipped;
                    // for 24-bit the same white, black and gray rules as printOKIBmp apply.
                    case 1:
                        for (int y = 0; y < height; ++y) {
                            for (int x = 0; x < width; ++x) {
                                lq_binary_array[x][height - 1 - y] = bmpByteArray[digitindex];
                                digitindex++;
                            }
                        }
                        break;
                    case 24:
                        for (int y = 0; y < height; ++y) {
                            for (int x = 0; x < width; ++x) {
                                if (bmpByteArray[digitindex] == -1 && bmpByteArray[digitindex + 1] == -1 && bmpByteArray[digitindex + 2] == -1) {// 白色
                                    lq_binary_array[x][height - 1 - y] = 0;
                                } else if (bmpByteArray[digitindex] == 0 && bmpByteArray[digitindex + 1] == 0 && bmpByteArray[digitindex + 2] == 0) {// 黑色
                                    lq_binary_array[x][height - 1 - y] = 1;
                                } else {
                                    int red = bmpByteArray[digitindex + 2] & 0xff;
                                    int gray = (int) (red * 0.3 + (bmpByteArray[digitindex + 1] & 0xff) * 0.59
                                            + (bmpByteArray[digitindex] & 0xff) * 0.11);
                                    // 偏暗则着色
                                    if (255 - gray > gray) {
                                        lq_binary_array[x][height - 1 - y] = 1;
                                    } else {
                                        lq_binary_array[x][height - 1 - y] = 0;
                                    }
                                }
                                digitindex += 3;
                            }
                            digitindex += er;// 填充的内容
                        } // 生成阵列完成
                        break;
                    // Any other depth returns before any data is sent, so PDF_PRINT_END is not
                    // posted.
                    default:
                        return;
                }
                // 每 24 行打包成 3 个字节
                int[] packed = new int[height * width * 4];
                // Packs each 24-row band per column into three bytes, top row in the high bit, at
                // index band * 3 * width + column * 3 as in printOKIBmp.
                int num = 0 ;
                for (int h = 0 ; h < height ; h += 24){
                    for (int w = 0 ; w < width ; w++){
                        byte[] column = lq_binary_array[w] ;
                        packed[num] = column[h + 7] + (column[h + 6] << 1) + (column[h + 5] << 2) + (column[h + 4] << 3)
                                + (column[h + 3] << 4) + (column[h + 2] << 5) + (column[h + 1] << 6) + (column[h] << 7);
                        packed[num + 1] = column[h + 8 + 7] + (column[h + 8 + 6] << 1) + (column[h + 8 + 5] << 2) + (column[h + 8 + 4] << 3)
                                + (column[h + 8 + 3] << 4) + (column[h + 8 + 2] << 5) + (column[h + 8 + 1] << 6) + (column[h + 8] << 7);
                        packed[num + 2] = column[h + 16 + 7] + (column[h + 16 + 6] << 1) + (column[h + 16 + 5] << 2) + (column[h + 16 + 4] << 3)
                                + (column[h + 16 + 3] << 4) + (column[h + 16 + 2] << 5) + (column[h + 16 + 1] << 6) + (column[h + 16] << 7);
                        num += 3 ;
                    }
                }
                int x1 = 0 ;
                int index = 0 ;
                // One more band than height / 24; height 1933 gives 81, covering the partial last
                // band.
                int lines = height / 24 + 1 ;
                // Output is sized from the BMP file length plus 10000, which for 24-bit data
                // exceeds 9 + 3 * width + 2 bytes per band; width 1366 and 81 bands need 332829
                // bytes.
                byte[] instant = new byte[bmpByteArray.length + 10000];
                int pointer = 0 ;// 写入位置
                // 开始指令
                instant[pointer++] = 0x1b ;
                // Sets a 24-unit line spacing once so each CR LF advances by one band.
                instant[pointer++] = 0x33 ;
                instant[pointer++] = 24 ;// 行间距
                // 模式指令
                for (int y_i = 0; y_i < lines; ++y_i) {
                    // Each band is sent whole: a position of 0, the 24-dot graphics header with
                    // width as low then high byte, then three bytes per column, including blank
                    // columns.
                    instant[pointer++] = (27); // ESC
                    instant[pointer++] = 36;// 指令 0x24:'$'
                    // 行位置
                    instant[pointer++] = (byte) ((0) % 256);//起始位置 npL 从左边开始打印
                    instant[pointer++] = (byte) ((0) / 256);// npH
                    instant[pointer++] = (27); // ESC
                    instant[pointer++] = (42); // '*'
                    instant[pointer++] = 39; // 24 针模式
                    // 列数 //mL-mh
                    instant[pointer++] = (byte) (width % 256); //打印数量 mL=>取余
                    instant[pointer++] = (byte) (width / 256); //打印数量 mH=>整除
                    // 输入数据二进值
                    for (x1 = 0; x1 < width; ++x1){
                            // Masking with 0xff keeps the low 8 bits of each packed value for the
                            // cast to byte.
                            index = ((y_i * 3 * width) + (x1 * 3));
                            instant[pointer++] = (byte) (packed[index] & 0xff);
                            instant[pointer++] = (byte) (packed[index + 1] & (0xff));
                            instant[pointer++] =  (byte) (packed[index + 2] & (0xff));
                    }
                    instant[pointer++] = 13 ;// CR
                    instant[pointer++] = 10 ; //LF
                }
                // Restores the printer's line spacing after the last band, then adds a final CR
                // LF.
                instant[pointer++] = 0x1B ;// 恢复行间距
                instant[pointer++] = 0x32 ;// 恢复行间距
                instant[pointer++] = '\r' ;// CR
                instant[pointer++] = '\n' ;//LF
                writeDataByPackge(Arrays.copyOf(instant, pointer));// LQ 模式发包
            } catch (Exception exception){
                exception.printStackTrace();
            }
        }
    }

    /**
     * 动态创建一个文件
     */
    public static void getFile(byte[] bytes, String filePath, String fileName){
        // Writes the bytes to a file, creating missing directories first; errors are printed and
        // both streams are closed in finally.
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {//判断文件目录是否存在
                dir.mkdirs();
            }
            // The name is appended directly to filePath, so filePath must end with a separator for
            // the file to land inside that directory.
            file = new File(filePath + "" + fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 分包发送数据流
     * @param data 待发送数据
     */
    private void writeDataByPackge(byte[] data){
        // Sends data in 1024-byte packets with a shorter final packet; for 2500 bytes that is
        // 1024, 1024 and 452.
        int PACKAGE_SIZE = 1024 ;
        int num = data.length / PACKAGE_SIZE ;
        int offset = 0 ;
        byte[] sendData = new byte[PACKAGE_SIZE] ;
        // When the length is an exact multiple, every packet is full and the same buffer is
        // refilled for each one.
        if (data.length % PACKAGE_SIZE == 0){
            for (int i = 0; i < num ; ++i){
                System.arraycopy(data , offset , sendData , 0 , PACKAGE_SIZE);
                Printer5580.this.writeOut(sendData) ;
                offset += PACKAGE_SIZE ;
            }
        } else {
            for (int i = 0; i< (num + 1); ++i){
                if (i == num){
                    // The last partial packet gets its own array sized to the remainder so no
                    // stale bytes from the previous packet are sent.
                    sendData = new byte[data.length - num * PACKAGE_SIZE] ;
                    System.arraycopy(data ,offset , sendData , 0 , sendData.length);
                    Printer5580.this.writeOut(sendData) ;
                } else {
                    System.arraycopy(data , offset ,sendData , 0 , PACKAGE_SIZE);
                    Printer5580.this.writeOut(sendData) ;
                }
                offset += PACKAGE_SIZE ;
            }
        }
        // PDF_PRINT_END is posted after all packets whatever each writeOut returned, since those
        // results are not checked.
        mHandler.obtainMessage(STATUS_DECRIBE ,PDF_PRINT_END).sendToTarget();
    }

    /**
     * Target width in pixels for the rendered page; the height follows the page's aspect ratio in
     * pdf2bmp.
     */
    private static final int DEFAULT_WIDTH = 1366 ;

    /**
     * 色块转换
     * @param bmp 位图
     * @param outWidth 出口宽度
     * @param outHeight 出口高度
     * @param threshold 阈值
     * @return 缩放后的黑白位图
     */
    public static Bitmap convertToBMW(Bitmap bmp, int outWidth, int outHeight, int threshold) {
        // Thresholds every pixel to pure black or pure white at the source size, then scales to
        // the requested size.
        int width = bmp.getWidth() ; // 指定的宽度
        int height = bmp.getHeight();   // 指定的高度
        int[] pixels = new int[width * height];        //通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int red ;
        int green;
        int blue;
        int alpha;
        int binary ;

        for(int i = 0; i < height; i++)        {
            for (int j = 0; j < width; j++) {
                // Signed shift gives -1 for an opaque pixel; shifted back left by 24 it restores
                // 0xFF, so opacity survives the recombination.
                alpha = (0xFF000000 & pixels[i * width + j]) >> 24 ;
                red = (0x00FF0000 & pixels[i * width + j]) >> 16;   //取高两位
                green = (0x0000FF00 & pixels[i * width + j]) >> 8; //取中两位
                blue = 0x000000FF & pixels[i * width + j];          //取低两位
                // Each channel becomes 0xFF or 0x00 on its own, so a pixel with any channel at or
                // below the threshold cannot end up pure white.
                red = red > threshold ? 0xFF : 0x00 ;
                green = green > threshold ? 0xFF : 0x00 ;
                blue = blue > threshold ? 0xFF : 0x00 ;
                binary = alpha << 24 | red << 16 | green << 8 | blue ; // binary
                pixels[i * width + j] = binary;       //对新图片像素赋值数组
                // Only an opaque pixel with all three channels above the threshold stays white;
                // every other combination, including partly transparent pixels, becomes opaque
                // black.
                if (pixels[i*width + j] == 0xffffffff)//白色
                    pixels[i*width + j] = 0xffffffff;//白色
                else pixels[i*width + j] = 0xff000000;//黑色
            }
        }

        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);

        // ThumbnailUtils scales and center-crops to exactly outWidth by outHeight; since the BMP
        // readers handle pixels that are neither pure white nor pure black with a gray fallback,
        // scaled edges still print.
        newBmp = ThumbnailUtils.extractThumbnail(newBmp, outWidth, outHeight);

        return newBmp;
    }

    /**
     * Little-endian read of the first four bytes, as BMP headers store them; bytes 0x56, 0x05, 0,
     * 0 give 1366.
     */
    public static int byteArrayToInt(byte[] bytes) {
        return   (bytes[3] & 0xff) << 24 |
                ((bytes[2] & 0xff) << 16 |
                ((bytes[1] & 0xff) << 8 |
                (bytes[0] & 0xff)));
    }

    /**
     * Little-endian read of eight bytes, the lowest byte first.
     */
    public static long byteArrayToLong(byte[] bytes){
        return (long)(bytes[0] & 0xFF) << 0 |
                (long)(bytes[1] & 0xFF) << 8 |
                (long)(bytes[2] & 0xFF) << 16 |
                (long)(bytes[3] & 0xFF) << 24 |
                (long)(bytes[4] & 0xFF) << 32 |
                (long)(bytes[5] & 0xFF) << 40 |
                (long)(bytes[6] & 0xFF) << 48 |
                (long)(bytes[7] & 0xFF) << 56 ;
    }

    /**
     * Reports DURING before connecting; success is not reported here but by the broadcast receiver
     * when the driver announces a connection.
     */
    class ConnectTask extends AsyncTask{

        private int code ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before the background work, so the handler sees DURING
            // before any success message.
            CON_CODE = Printer5580.DURING ;
            mHandler.obtainMessage(STATUS_DECRIBE ,CON_CODE).sendToTarget();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Device enumeration must come before opening the connection; both run on the
            // background thread to keep USB work off the UI thread.
            USBConnectDriver.getInstance(mContext).enumDevice() ;// 遍历设备
            USBConnectDriver.getInstance(mContext).openConnection() ;// 建立连接
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; returns null when the file cannot be
     * opened or read.
     */
    private byte[] getBytes(String filePath){
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1)
            {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 将位图保存为 bmp 文件
     */
    private void saveBmp(Bitmap bmp) {
        // Writes a 24-bit bottom-up BMP with a 14-byte file header and 40-byte info header, 54
        // bytes in all, which matches the read offset of 54 in both print methods.
        if (bmp == null)
            return;
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int lineSize = w * 3;                    // 每行字节数
        // Padding added per row is w % 4; for w = 1366 that gives 4098 + 2 = 4100 bytes, a
        // multiple of 4, and padding bytes stay 0.
        int padding = w % 4;
        lineSize = lineSize + padding;        // 补齐后的每行字节数
        int imageSize = lineSize * h ;
        try {
            File f = new File(BMP_PATH);
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(BMP_PATH);
            //写入 BMP 头部 [14字节]
            writeWord(fos, 0X4d42);                 // BMP
            writeDword(fos, 54 + imageSize);                 // 在加上头部长度（14+40） 填充值得数值
            writeWord(fos, 0);
            writeWord(fos, 0);
            writeDword(fos, 54);
            //位图信息头
            // 信息头的长度
            // 位图宽度
            // 位图长度
            // 颜色平面数 必须为1
            // 颜色深度，彩色图为24，256色为8，单色为1
            // 压缩
            // 实际大小
            // 水平像素
            // 垂直像素
            // 颜色数 为0
            // 本图片用到的颜色数，为0
            writeDword(fos, 40L);
            writeLong(fos, w);
            writeLong(fos, h);
            writeWord(fos, 1);
            writeWord(fos, 24);
            writeDword(fos, 0L);
            writeDword(fos, 0L);
            writeLong(fos, 0L);
            writeLong(fos, 0L);
            writeDword(fos, 0L);
            writeDword(fos, 0L);
            //写入位图数据
            byte[] buffer = new byte[imageSize];
            int count = 0;
            // The last bitmap row is stored first, at offset 0, which is the bottom-up order the
            // print methods undo with height-1-row.
            for (int i = h-1; i >= 0; i--) {
                for (int j = 0; j < w; j++) {
                    int rgb = bmp.getPixel(j, i);
                    buffer[count+lineSize*(h-1-i)] = (byte) Color.blue(rgb);
                    buffer[count+1+lineSize*(h-1-i)] = (byte) Color.green(rgb);
                    buffer[count+2+lineSize*(h-1-i)] = (byte) Color.red(rgb);
                    count+=3;
                }
                count = 0;
            }
            fos.write(buffer);
            fos.flush();
            fos.close();
            // The PDF document is closed only after a successful write; an exception above skips
            // this.
            recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the low 16 bits as two bytes, low byte first.
     */
    protected void writeWord(FileOutputStream stream, int value) throws IOException {
        stream.write(new byte[]{(byte) value, (byte) (value >> 8)});
    }

    /**
     * Writes the low 32 bits as four bytes, low byte first.
     */
    protected void writeDword(FileOutputStream stream, long value) throws IOException {
        stream.write(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }

    /**
     * Also writes four bytes, used for the signed width, height and resolution fields of the info
     * header.
     */
    protected void writeLong(FileOutputStream stream, long value) throws IOException {
        writeDword(stream, value);
    }
}
