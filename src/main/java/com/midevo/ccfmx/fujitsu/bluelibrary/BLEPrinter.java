/*
 * Scans for Bluetooth devices through discovery broadcasts, opens an SPP RFCOMM socket to a chosen
 * device and writes byte arrays to it. The socket and its output stream are static, so all
 * instances share them. openConnection on any instance closes the current connection and replaces
 * it, and writeData on any instance sends through whatever connection is current. A scan runs from
 * startScanDevices to stopScanDevices, and getScanedDevices reads what the receiver has gathered
 * in between.
 */
package com.midevo.ccfmx.fujitsu.bluelibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.midevo.ccfmx.CCBluetooth;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth printer link over SPP. The connection is static, so every printer singleton prints
 * through the one that any of them opened.
 */
public class BLEPrinter {
    private static BluetoothSocket socket;
    private static OutputStream outputStream;

    private final Context context;
    private final List<BlueBean> devices = new ArrayList<>();

    /**
     * Runs once per ACTION_FOUND broadcast. A device whose address is already listed is skipped,
     * so a device reported twice in one scan appears once, under the name from its first report.
     */
    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null)
                return;
            for (BlueBean bean : devices)
                if (bean.getAddress().equals(device.getAddress()))
                    return;
            devices.add(new BlueBean(device.getName(), device.getAddress()));
        }
    };

    public BLEPrinter(Context context) {
        this.context = context;
    }

    public void startScanDevices() {
        // Clearing before discovery starts means each scan's list holds only devices found since
        // this call.
        devices.clear();
        context.registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    public void stopScanDevices() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so stopping without a prior start only cancels discovery.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        try {
            context.unregisterReceiver(foundReceiver);
        } catch (IllegalArgumentException e) {
            // no scan was started
        }
    }

    public List<BlueBean> getScanedDevices() {
        // A copy is returned, so callers can iterate it while the receiver keeps adding to the
        // live list.
        return new ArrayList<>(devices);
    }

    /** Returns 0 when connected, -1 when the connection failed. */
    public int openConnection(BlueBean blueBean) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Discovery is cancelled before connecting, since a running discovery slows down an RFCOMM
        // connect.
        adapter.cancelDiscovery();
        try {
            // Any earlier connection, whether opened by this instance or another, is closed first.
            // If close throws, the method returns -1 and the static fields still hold the old
            // socket.
            if (socket != null) {
                socket.close();
                socket = null;
                outputStream = null;
            }
            BluetoothSocket s = adapter.getRemoteDevice(blueBean.getAddress())
                    .createRfcommSocketToServiceRecord(CCBluetooth.SPP_UUID);
            // connect blocks until it succeeds or throws. The stream and socket are stored only
            // after success, so a failed connect leaves both null and writeData then does nothing.
            s.connect();
            outputStream = s.getOutputStream();
            socket = s;
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void writeData(byte[] data) {
        // With no connection the data is dropped without notice. A failed write is only logged,
        // and the caller gets no status.
        if (outputStream == null)
            return;
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
