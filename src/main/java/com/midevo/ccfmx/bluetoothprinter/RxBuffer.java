package com.midevo.ccfmx.bluetoothprinter;

/**
 * Ring buffer filled by the reader thread and drained by the printing thread; when full, the
 * oldest byte is dropped.
 */
public class RxBuffer {
  private final byte[] buf;
  private int head = 0, count = 0;

  public RxBuffer(int size) {
    buf = new byte[size];
  }

  public synchronized void PutByte(byte b) {
    // When the buffer is full this slot is the head, so the oldest byte is overwritten and head
    // moves on.
    buf[(head + count) % buf.length] = b;
    if (count < buf.length)
      count++;
    else
      head = (head + 1) % buf.length;
  }

  public synchronized boolean IsEmpty() {
    return count == 0;
  }

  /**
   * Precondition: the buffer is not empty, as checked with IsEmpty.
   */
  public synchronized byte GetByte() {
    byte b = buf[head];
    head = (head + 1) % buf.length;
    count--;
    return b;
  }

  public synchronized void ClrRec() {
    head = 0;
    count = 0;
  }
}
