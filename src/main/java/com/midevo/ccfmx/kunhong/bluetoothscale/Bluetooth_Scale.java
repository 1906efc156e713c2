/*
 * Connects to the scale on a new worker thread, which then stays in read until the stream ends or
 * fails. It posts frames and connection states to the handler given at construction. The socket
 * and stream fields are shared between that thread and callers of stop and write, and every access
 * to them is synchronized on the instance. The reader recognises a deliberate stop by comparing
 * its own socket with the current field, so stop sends no "lost" message.
 */
package com.midevo.ccfmx.kunhong.bluetoothscale;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midevo.ccfmx.CCBluetooth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SPP client of the scale. Tells the handler: what 1, a frame (the bytes after 0x02 up to and with
 * the line end) under "weight"; what 2, the connection state in arg1: 0 failed, 1 lost, 2 connected.
 */
public class Bluetooth_Scale {
    private final Handler mHandler;
    private BluetoothSocket mSocket;
    private OutputStream mOut;

    public Bluetooth_Scale(Context context, Handler handler) {
        mHandler = handler;
    }

    /**
     * Returns at once. The result arrives later as what 2, with arg1 0 on failure or 2 on success,
     * and the same thread then reads until disconnect.
     */
    public void connect(final BluetoothDevice device) {
        new Thread() {
            @Override
            public void run() {
                BluetoothSocket socket;
                try {
                    socket = device.createRfcommSocketToServiceRecord(CCBluetooth.SPP_UUID);
                    socket.connect();
                    // Set together under the lock so that stop and write never see the socket
                    // without its stream.
                    synchronized (Bluetooth_Scale.this) {
                        mSocket = socket;
                        mOut = socket.getOutputStream();
                    }
                } catch (IOException e) {
                    mHandler.obtainMessage(2, 0, 0).sendToTarget();
                    return;
                }
                // Sent before reading begins, so "connected" always comes before any frame from
                // this connection.
                mHandler.obtainMessage(2, 2, 0).sendToTarget();
                read(socket);
            }
        }.start();
    }

    private void read(BluetoothSocket socket) {
        // frame is null outside a frame, so bytes before the first 0x02 or after a line end are
        // dropped until the next 0x02. A 0x02 inside a frame restarts it and discards what was
        // gathered. Example: 0x02 '1' '2' '\r' '\n' yields the four bytes '1' '2' '\r' '\n'; the
        // 0x02 itself is not kept.
        ByteArrayOutputStream frame = null;
        try {
            InputStream in = socket.getInputStream();
            int b;
            // read returns -1 at end of stream. Closing the socket in stop makes the blocked read
            // throw. Either way the loop ends.
            while ((b = in.read()) != -1) {
                if (b == 0x02) {
                    frame = new ByteArrayOutputStream();
                } else if (frame != null) {
                    frame.write(b);
                    if (b == '\n') {
                        Message msg = mHandler.obtainMessage(1);
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("weight", frame.toByteArray());
                        msg.setData(bundle);
                        msg.sendToTarget();
                        frame = null;
                    }
                }
            }
        } catch (IOException e) {
            // closed or broken
        }
        // The socket differs from the field if stop ran or a later connect replaced it; then
        // nothing is reported. Otherwise the fields are cleared and arg1 1 (lost) is sent.
        synchronized (this) {
            if (mSocket != socket)
                return; // stopped
            mSocket = null;
            mOut = null;
        }
        mHandler.obtainMessage(2, 1, 0).sendToTarget();
    }

    /**
     * The lock makes the reader's final check wait until these fields are cleared, so it sees the
     * mismatch and stays silent.
     */
    public synchronized void stop() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mSocket = null;
        mOut = null;
    }

    public synchronized void write(byte[] data) {
        // Data sent before connect succeeds, or after stop or loss, is dropped without notice.
        // Write errors are only logged.
        if (mOut == null)
            return;
        try {
            mOut.write(data);
            mOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
