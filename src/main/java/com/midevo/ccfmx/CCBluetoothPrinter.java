/*
 * Drives a receipt printer over a Bluetooth RFCOMM socket. connectBluetoothDevice opens the socket
 * on a worker thread, keeps its output stream plus a gb2312 writer for text, and starts a BTThread
 * that polls the input stream into a receive buffer; the print methods need that connection first.
 * Text methods write through the writer, column methods build GBK byte runs with position
 * commands, and printPicture scales, dithers and packs a bitmap into per-row commands sent in
 * chunks, each confirmed by a status query answered through the BTThread buffer.
 */
package com.midevo.ccfmx;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import com.midevo.ccfmx.bluetoothprinter.ImageProcessing;
import com.midevo.ccfmx.bluetoothprinter.RxBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.regex.Pattern;

public class CCBluetoothPrinter {
  
  /**
   * Only the connecting callback runs on the caller's thread; the connected callback comes from
   * the connect worker thread with 0 on success and -1 when opening the socket or its streams
   * threw IOException.
   */
  public interface PrinterListener {
    void onBluetoothPrinterConnectiong(String address);
    void onBluetoothPrinterConnected(String address, int err);
  }

  PrinterListener printerListener = null;
  
  private Context appContext;

  private ByteArrayOutputStream bos;
  private BluetoothSocket bluetoothSocket = null;
  private OutputStream outputStream = null;
  private OutputStreamWriter outputStreamWriter = null;
  
  
  public CCBluetoothPrinter(Context context) {
    super();
    appContext = context.getApplicationContext();
  }

  public void setPrinterListener(PrinterListener listener) {
    printerListener = listener;
  }
  
  public void setWidthPixel(int width) {
    WidthPixel = width;
  }
  
  public void setImageSize(int size) {
    ImageSize = size;
  }
  
  public Context getContext() {
    return appContext;
  }
  
  public boolean isConnected() {
    return (bluetoothSocket != null && bluetoothSocket.isConnected());
  }
  
  public void disconnectBluetoothDevice() throws IOException {
    // Does nothing when no socket exists or it is not connected; the streams and the reader thread
    // are left as they are.
    if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
      bluetoothSocket.close();
      bluetoothSocket = null;
    }
  }
  
  public void connectBluetoothDevice(final String address) {
    if (printerListener != null)
      printerListener.onBluetoothPrinterConnectiong(address);
    
    Thread thread = new Thread(new Runnable() {
      public void run () {
        try {
          // An open connection is closed first, so connecting to a new address replaces the old
          // one.
          if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
            bluetoothSocket.close();
            bluetoothSocket = null;
          }
          BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
          // The insecure variant exists from API level 10; older systems fall back to the secure
          // call.
          if (Build.VERSION.SDK_INT >= 10) {
            bluetoothSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(CCBluetooth.SPP_UUID);
          } else {
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(CCBluetooth.SPP_UUID);
          }
          
          // Discovery is cancelled because an active scan slows down or breaks RFCOMM connects.
          if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
          }
          
          if (!bluetoothSocket.isConnected()) {
            // connect blocks until the link is up or throws IOException, which reports -1 to the
            // listener.
            bluetoothSocket.connect();
          }
          
          outputStream = bluetoothSocket.getOutputStream();
          outputStreamWriter = new OutputStreamWriter(outputStream, CHARSET);
          
          // inputStream must be set before the reader starts, because ReadIsAvaliable reads this
          // field.
          inputStream = bluetoothSocket.getInputStream();
          startBTThread();
          
          // A Looper is prepared so the listener can create handlers on this thread; Looper.loop()
          // then blocks, so the worker stays alive after the callback.
          Looper.prepare();
          if (printerListener != null)
            printerListener.onBluetoothPrinterConnected(address, 0);
          Looper.loop();
        } catch (IOException e) {
          Looper.prepare();
          if (printerListener != null)
            printerListener.onBluetoothPrinterConnected(address, -1);
          Looper.loop();
        }
      }
    });
    thread.start();
  }
  
  /**
   * Background reader that moves every byte arriving on inputStream into a 4096-byte RxBuffer,
   * which POS_QueryStatus drains through Read.
   */
  private class BTThread extends Thread {
    private RxBuffer BTRXBuffer = new RxBuffer(4096);
    public volatile boolean exit = false;

    @Override
    public void run() {
      byte[] buffer = new byte[4096];
      int i, len = 0;
      // exit is volatile so the flag set by startBTThread on another thread is seen here; any
      // exception also ends the loop.
      while (!exit) {
        try {
          try {
            len = ReadIsAvaliable(buffer, 4096);
            if (len > 0) {
              for (i = 0; i < len; i++)
                BTRXBuffer.PutByte(buffer[i]);
            }
          } catch (IOException e) {
            e.printStackTrace();
            break;
          }
          // The 10 ms pause keeps the loop from spinning while no data arrive.
          Thread.sleep(10);
          
        } catch (InterruptedException e) {
          e.printStackTrace();
          break;
        } catch (Exception e) {
          e.printStackTrace();
          break;
        }
      }
    }

    /**
     * Returns the number of bytes read, at most size, or -1 when no stream is set or nothing is
     * waiting.
     */
    private int ReadIsAvaliable(byte[] buffer, int size) throws IOException {
      int len = 0;
      if (inputStream != null) {
        len = inputStream.available();// 先判断可接收字节数，避免阻塞读取
        if (len <= 0)
          return -1;
        else
          return inputStream.read(buffer, 0, len <= size ? len : size);
      } else
        return -1;
    }

    public boolean IsEmpty() {
      return BTRXBuffer.IsEmpty();
    }

    public byte GetByte() {
      return BTRXBuffer.GetByte();
    }

    public void ClrRec() {
      BTRXBuffer.ClrRec();
    }

    /**
     * Busy-polls the buffer until len bytes are copied into buf or timeout milliseconds pass, and
     * returns how many arrived; for example a timeout of 1000 with no reply returns 0 after about
     * one second.
     */
    public synchronized int Read(byte[] buf, int off, int len, int timeout) {
      int count = 0, i = 0;
      long start = System.currentTimeMillis();// 得到初始时间
      while (true) {
        long finish = System.currentTimeMillis();// 得到结束时间
        if ((finish - start) < timeout) {
          if (!IsEmpty())// 数据可用
          {
            buf[i] = GetByte();
            i++;
            count++;
          }
          if (count == len)
            break;
        } else
          break;
      }
      return count;
    }
  }
  
  private InputStream inputStream = null;
  private BTThread btThread = null;
  /**
   * An older reader is told to stop and given one second to leave its loop before the new one
   * starts, so two readers do not drain the same stream.
   */
  private void startBTThread() {
    if (btThread != null) {
      btThread.exit = true;
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      btThread = null;
    }
    btThread = new BTThread();
    btThread.start();
  }

  /**
   * Unlike printRawBytes this does not flush, so the bytes may stay in the stream's buffer.
   */
  public void print(byte[] data) throws IOException {
    outputStream.write(data);
  }
  
  public void printRawBytes(final byte[] data) throws IOException {
    outputStream.write(data);
    outputStream.flush();
  }
  
  /**
   * The writer encodes chars below 0x80 as single bytes, so each command value goes out unchanged.
   */
  public void initPrinter() throws IOException {
    final byte cmd[] = { 0x1B, 0x40 };  //PRINTER INITIALIZATION
    outputStreamWriter.write(cmd[0]);
    outputStreamWriter.write(cmd[1]);
    outputStreamWriter.flush();
  }
  
  /**
   * Used only by the writer; the column methods encode with GBK instead.
   */
  private static final String CHARSET = "gb2312";
  
  public void printLine(int nLines) throws IOException {
    for(int i = 0; i < nLines; i ++)
      outputStreamWriter.write("\n");
    outputStreamWriter.flush();
  }
  
  public void printLine() throws IOException {
    printLine(1);
  }
  
  public void printTabSpace(int nTabSpaces) throws IOException {
    for(int i = 0; i < nTabSpaces; i ++)
      outputStreamWriter.write("\t");
    outputStreamWriter.flush();
  }
  
  /**
   * Builds the 4-byte position command, low byte first: for example 300 gives 44 then 1. Nothing
   * is written here.
   */
  public byte[] setLocation(int loc) throws IOException {
    byte buf[] = new byte[4];
    buf[0] = 0x1B;
    buf[1] = 0x24;
    buf[2] = (byte) (loc % 256);
    buf[3] = (byte) (loc / 256);
    return buf;
  }
  
  public byte[] getGbk(String stText) throws IOException {
    return stText.getBytes("GBK");
  }
  
  /**
   * Paper width in dots used by getOffset and the three-column wrap test.
   */
  private int WidthPixel = 384;
  private int ImageSize = 320;
  
  private boolean isChinese(char c) {
    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
    if (p.matcher(new String(new char[] { c })).find())
      return true;
    return false;
  }

  /**
   * Estimates printed width with 24 dots per character in the CJK range and 12 for any other:
   * "ab中" gives 12 + 12 + 24 = 48.
   */
  private int getStringPixLength(String stText) {
    int length = 0;
    for (int i = 0; i < stText.length(); i++) {
      if (isChinese(stText.charAt(i))) {
        length += 24;
      } else {
        length += 12;
      }
    }
    return length;
  }

  /**
   * Position at which the text ends at the right edge: with width 384, "12.50" is 60 dots, giving
   * 324; text wider than the paper gives a negative value.
   */
  public int getOffset(String stText) {
    return WidthPixel - getStringPixLength(stText);
  }
  
  public void printText(String stText) throws IOException {
    outputStreamWriter.write(stText);
	  outputStreamWriter.flush();
  }
  
  /**
   * Each int is written as one char, so alignment must be below 0x80 to stay a single byte.
   */
  public void printAlignment(int alignment) throws IOException {
    // ESC a n
    int buf[] = new int[3];
    buf[0] = 0x1B;
    buf[1] = 0x61;
    buf[2] = alignment;
    outputStreamWriter.write(buf[0]);
    outputStreamWriter.write(buf[1]);
    outputStreamWriter.write(buf[2]);
    outputStreamWriter.flush();
  }
  
  /**
   * The mode byte before the text is reset to 0x00 afterwards, so only this text is affected.
   */
  public void printLargeText(String stText) throws IOException {
    byte cmd[] = new byte[3];
    cmd[0] = 0x1B;
    cmd[1] = 0x21;
    cmd[2] = 0x30;
    outputStreamWriter.write(cmd[0]);
    outputStreamWriter.write(cmd[1]);
    outputStreamWriter.write(cmd[2]);
    outputStreamWriter.write(stText);
    cmd[0] = 0x1B;
    cmd[1] = 0x21;
    cmd[2] = 0x00;
    outputStreamWriter.write(cmd[0]);
    outputStreamWriter.write(cmd[1]);
    outputStreamWriter.write(cmd[2]);
    outputStreamWriter.flush();
  }
  
  public void printTwoColumn(String left, String right) throws IOException {
    // The buffer holds exactly the left text, the 4-byte position command and the right text.
    byte buf[] = new byte[getGbk(left).length + 4 + getGbk(right).length];
    byte bRight[], bTemp[];
    int iOffset = 0;
    bTemp = getGbk(left);
    System.arraycopy(bTemp, 0, buf, iOffset, bTemp.length);
    iOffset += bTemp.length;
    
    // The right text starts at getOffset(right), so it ends flush with the right edge.
    bTemp = setLocation(getOffset(right));
    System.arraycopy(bTemp, 0, buf, iOffset, bTemp.length);
    iOffset += bTemp.length;
    
    bRight = getGbk(right);
    System.arraycopy(bRight, 0, buf, iOffset, bRight.length);
    print(buf);
  }
  
  public void printThreeColumn(String left, String mid, String right) throws IOException {
    // Room for both position commands and the texts, with the new-line prefix the middle column may
    // get; only the filled part is sent.
    byte buf[] = new byte[getGbk(left).length + getGbk("\n\t\t" + mid).length + getGbk(right).length + 8];
    byte bLeft[], bMid[], bRight[], bTemp[];
    int iOffset = 0;
    bLeft = new byte[0];
    System.arraycopy(bLeft, 0, buf, 0, bLeft.length);
    iOffset += bLeft.length;
    bTemp = getGbk(left);
    System.arraycopy(bTemp, 0, buf, iOffset, bTemp.length);
    iOffset += bTemp.length;
    
    int nPixelLen = getStringPixLength(left);
    // A left column ending past half the width, or exactly at a line end, pushes the middle to a
    // new line: with width 384, a left of 240 dots gives 240 > 192, and an empty left gives 0.
    if (nPixelLen % WidthPixel > WidthPixel / 2 || nPixelLen % WidthPixel == 0)
      mid = "\n\t\t" + mid;
    
    // The middle column always starts at dot 192.
    bMid = setLocation(192);
    System.arraycopy(bMid, 0, buf, iOffset, bMid.length);
    iOffset += bMid.length;
    
    bTemp = getGbk(mid);
    System.arraycopy(bTemp, 0, buf, iOffset, bTemp.length);
    iOffset += bTemp.length;

    bTemp = setLocation(getOffset(right));
    System.arraycopy(bTemp, 0, buf, iOffset, bTemp.length);
    iOffset += bTemp.length;
    
    bRight = getGbk(right);
    System.arraycopy(bRight, 0, buf, iOffset, bRight.length);
    print(Arrays.copyOf(buf, iOffset + bRight.length));
  }
  
  
  /**
   * Returns once the picture has been sent, so what the caller prints next follows it; throws
   * IOException when the write fails or the printer stops answering before the end.
   */
  public void printPicture(final Bitmap mBitmap,final int nWidth, final int nMode) throws IOException, InterruptedException {

    // The array lets the worker hand its exception back to the calling thread.
    final IOException[] failure = new IOException[1];
    Thread thread = new Thread(new Runnable() {
      public void run() {
        // Width is rounded up to whole bytes and height scaled, then rounded up to a multiple of
        // 8: width 380 gives 384, and a 600x400 bitmap gives height 256.
        int width = ((nWidth + 7) / 8) * 8;
        int height = mBitmap.getHeight() * width / mBitmap.getWidth();
        height = ((height + 7) / 8) * 8;

        Bitmap rszBitmap = ImageProcessing.resizeImage(mBitmap, width, height);

        Bitmap grayBitmap = ImageProcessing.toGrayscale(rszBitmap);
        byte[] dithered = bitmapToBWPix(grayBitmap);
        byte[] data = eachLinePixToCmd(dithered, width, nMode);
        
        // parameter for pos_write_safe
        int PRINTER_MAX_WRITE_CHUNK = (width / 8 + 8) * 30;

        try {
          if (POS_Write_Safety(data, 0, data.length, PRINTER_MAX_WRITE_CHUNK) < data.length)
            failure[0] = new IOException("Printer stopped answering; picture not fully sent");
        } catch (IOException e) {
          e.printStackTrace();
          failure[0] = e;
        }

      }
    });
    thread.start();
    // join makes the call block until sending ends.
    thread.join();
    if (failure[0] != null)
      throw failure[0];
  }
  
  /**
   * Writes nLen bytes from nOffset in chunks of at most nMaxSizePerCycle and returns how many were
   * confirmed: 5000 bytes at 1680 go out as 1680, 1680 and 1640, and if the second status query
   * fails it returns 1680 although 3360 were written.
   */
  private synchronized int POS_Write_Safety(byte[] m_arrayOutData, int nOffset, int nLen,
      int nMaxSizePerCycle) throws IOException {

    byte[] buf = new byte[2];
    buf[0] = 0x1B;
    buf[1] = 0x40;
    int nActSize = 0;
    int nSizePerCycle = 0;
    byte[] arrayTmpBuf = new byte[1];
    // The printer must answer once before any data are sent, else nothing is written and 0 is
    // returned.
    if (!POS_QueryStatus(arrayTmpBuf, 1000))
      return 0;
    while (nActSize < nLen) {
      if ((nLen - nActSize) > nMaxSizePerCycle) {
        nSizePerCycle = nMaxSizePerCycle;
      } else {
        nSizePerCycle = nLen - nActSize;
      }
      outputStream.write(m_arrayOutData, nActSize + nOffset, nSizePerCycle);

      if (POS_QueryStatus(arrayTmpBuf, 1000)) {//PRINTER_RUNNING_FLAG_GOING
        // After a confirmed chunk the same two bytes as initPrinter are sent.
        outputStream.write(buf,0,2);
      } else {
        break;
      }
      nActSize += nSizePerCycle;
    }
    return nActSize;
  }
  

  /**
   * Returns one byte per pixel in row order, filled by the dithering routine from the ARGB pixels.
   */
  public static byte[] bitmapToBWPix(Bitmap mBitmap) {

    int[] pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
    byte[] data = new byte[mBitmap.getWidth() * mBitmap.getHeight()];
    mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(),
        mBitmap.getHeight());

    ImageProcessing.format_K_dither16x16(pixels, mBitmap.getWidth(),
        mBitmap.getHeight(), data);

    return data;

  }

  // bit weights for the first seven pixels of each byte; the eighth pixel adds its own value
  private static int[] pixelWeight0 = new int[] { 0, 128 };
  private static int[] pixelWeight1 = new int[] { 0, 64 };
  private static int[] pixelWeight2 = new int[] { 0, 32 };
  private static int[] pixelWeight3 = new int[] { 0, 16 };
  private static int[] pixelWeight4 = new int[] { 0, 8 };
  private static int[] pixelWeight5 = new int[] { 0, 4 };
  private static int[] pixelWeight6 = new int[] { 0, 2 };

  /**
   * Each pixel row becomes an 8-byte header followed by nWidth / 8 packed bytes; header bytes four
   * and five carry the byte count low byte first and byte three carries the low bit of nMode.
   * Width 384 gives 48 data bytes and 56 bytes per row, and nWidth must be a multiple of 8.
   */
  private static byte[] eachLinePixToCmd(byte[] src, int nWidth, int nMode) {
    int nHeight = src.length / nWidth;
    int nBytesPerLine = nWidth / 8;
    byte[] data = new byte[nHeight * (8 + nBytesPerLine)];
    int k = 0;
    for (int i = 0; i < nHeight; i++) {
      int offset = i * (8 + nBytesPerLine);
      data[offset + 0] = 0x1D;
      data[offset + 1] = 0x76;
      data[offset + 2] = 0x30;
      data[offset + 3] = (byte) (nMode & 0x01);
      data[offset + 4] = (byte) (nBytesPerLine % 256);
      data[offset + 5] = (byte) (nBytesPerLine / 256);
      data[offset + 6] = 0x01;
      data[offset + 7] = 0x00;
      for (int j = 0; j < nBytesPerLine; j++) {
        // Each src entry must be 0 or 1 because it indexes a two-entry table; the first pixel is
        // the top bit, so pixels 1,0,0,0,0,0,0,1 give 128 + 1 = 129.
        data[offset + 8 + j] = (byte) (pixelWeight0[src[k]]
            + pixelWeight1[src[k + 1]] + pixelWeight2[src[k + 2]]
            + pixelWeight3[src[k + 3]] + pixelWeight4[src[k + 4]]
            + pixelWeight5[src[k + 5]] + pixelWeight6[src[k + 6]] + src[k + 7]);
        k = k + 8;
      }
    }
    return data;
  }
  
  /**
   * Sends the status query up to three times, each time clearing the receive buffer and waiting
   * nTimeOut ms for one byte; true means a byte was stored in pszStatus[0]. It needs the reader
   * thread from a connection.
   */
  public boolean POS_QueryStatus(byte[] pszStatus, int nTimeOut) throws IOException {
    byte[] cmd = { 0x1D, 0x72, 0x01 };
    boolean bRet = false;
    int nRetry = 3;
    while (nRetry > 0) {
      nRetry--;
      btThread.ClrRec();
      outputStream.write(cmd, 0, 3);
      if (1 == btThread.Read(pszStatus, 0, 1, nTimeOut)) {
        bRet = true;
        break;
      }
    }
    return bRet;
  }

  /**
   * The body is empty, so calling this has no effect.
   */
  public void setBlutooth(CCBluetooth bt) throws IOException {}
}
