/*
 * Drives one USB printer through Android's USB host API as a process-wide singleton. enumDevice
 * picks a device into mDevice; openConnection asks for permission if needed, opens the device,
 * claims interface 0 and records its endpoints by transfer type and direction. Writes, reads and
 * status queries then use that connection. The attach and permission receivers set mDevice and
 * call openConnection again, so the shared device, connection and endpoint fields can change from
 * broadcast callbacks. writeDataO and writeDataL put positioning command bytes in front of
 * GBK-encoded text ended by 0x0D.
 */
package com.midevo.ccfmx.fujitsu.printer5580libray;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang3.ArrayUtils;

public class USBConnectDriver implements USBConnectInterface {
    /**
     * Action string used both for the permission PendingIntent in openConnection and for the
     * filter of usbReceiver, so the two uses must stay equal.
     */
    public static final String USB_PERMISSION = "USB_PERMISSION";

    /**
     * Broadcast action sent by sendSuccesBroadCast after each successful openConnection.
     */
    public static final String USB_CONNECT_SUCCESS = "com.fujitsu.usb.connect.success";
    /**
     * Mode values accepted by wrireData: 0x01 sends over the bulk-out endpoint, 0x04 over the
     * interrupt-out endpoint.
     */
    public static final int MODE_BLUC = 0X01;
    public static final int MODE_INTERECPT = 0X04;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed driver.
     */
    private volatile static USBConnectDriver instance;

    private UsbManager usbManager;
    private Context context;
    /**
     * Device the connection is opened on; set by enumDevice, the attach receiver and the
     * permission receiver.
     */
    private UsbDevice mDevice = null;
    private UsbDeviceConnection connection;
    /**
     * Endpoints are filled by openConnection from interface 0; the write, read and status methods
     * need openConnection to have succeeded first.
     */
    private UsbEndpoint epControl;
    private UsbEndpoint epIntEndpointIn;// 中断输入端点
    private UsbEndpoint epIntEndpointOut;// 中断输出端点
    private UsbEndpoint epBulkOut;// 批量输出端点
    private UsbEndpoint epBulkIn;// 批量输入端点

    private USBConnectDriver(Context context) {
        // The given context is kept, and the attach/detach receiver is registered on it.
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        //注册接受USB连接和断开的广播事件
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);
    }

    /**
     * Only the first call's context is used; later calls return the same driver and ignore their
     * argument.
     */
    public static USBConnectDriver getInstance(final Context context) {

        if (instance == null) {
            synchronized (USBConnectDriver.class) {
                if (instance == null) {
                    instance = new USBConnectDriver(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String enumDevice() {
        // checkInit yields null when there is no UsbManager or no attached device.
        Iterator<UsbDevice> iterator = checkInit();
        if (iterator == null) return "no device attached";
        // Each pass overwrites mDevice, so it ends as the last device the map's iterator yields,
        // whatever its vendor or product.
        while (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            mDevice = usbDevice;
        }
        // Lists name, vendor and product ids, class, subclass and protocol one per line;
        // manufacturer and serial number are left empty.
        StringBuilder stringBuilder = new StringBuilder(
                "UsbDevice" + "\n" + "Name=" + mDevice.getDeviceName() + "\n"
                        + "VendorId=" + mDevice.getVendorId() + "\n"
                        + "ProductId=" + mDevice.getProductId() + "\n"
                        + "mClass=" + mDevice.getDeviceClass() + "\n" +
                        "mSubclass=" + mDevice.getDeviceSubclass() + "\n" +
                        "mProtocol=" + mDevice.getDeviceProtocol() + "\n" +
                        "mManufacturerName=" + "\n" +
                        "mSerialNumber=" + "\n\n");
        return stringBuilder.toString();
    }

    //遍历设备树
    @Override
    public String enumDevice(int vid, int pid) {
        Iterator<UsbDevice> iterator = checkInit();
        if (iterator == null) {
            return "no device attached";
        }
        // When nothing matches vid and pid, mDevice keeps its earlier value; if none was selected
        // yet, there is no device to describe.
        while (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            // If several devices match, the last one iterated wins.
            if ((vid == usbDevice.getVendorId())
                    && (pid == usbDevice.getProductId()))
                mDevice = usbDevice;
        }
        if (mDevice == null) return "no device attached";
        StringBuilder stringBuilder = new StringBuilder(
                "UsbDevice" + "\n" + "Name=" + mDevice.getDeviceName() + "\n"
                        + "VendorId=" + mDevice.getVendorId() + "\n"
                        + "ProductId=" + mDevice.getProductId() + "\n"
                        + "mClass=" + mDevice.getDeviceClass() + "\n" +
                        "mSubclass=" + mDevice.getDeviceSubclass() + "\n" +
                        "mProtocol=" + mDevice.getDeviceProtocol() + "\n" +
                        "mManufacturerName=" + "\n" +
                        "mSerialNumber=" + "\n\n");
        return stringBuilder.toString();

    }

    @Override
    public boolean openConnection() {
        if (mDevice == null) return false;
        // Permission is only requested here, not awaited; openDevice below runs at once and
        // returns null until the user grants it, after which usbReceiver retries; usbReceiver
        // unregisters itself on the answer.
        if (!usbManager.hasPermission(mDevice)) {
            PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(USB_PERMISSION);
            context.registerReceiver(usbReceiver, filter);
            usbManager.requestPermission(mDevice, usbPermissionIntent);
        }

        UsbDeviceConnection connection = usbManager.openDevice(mDevice);
        if (connection == null) {
            return false;
        }
        // Only interface 0 is claimed; endpoints of other interfaces are not used.
        UsbInterface uinterface = null;
        if (mDevice.getInterfaceCount() > 0)
            uinterface = mDevice.getInterface(0);
        // The old connection is closed first, so it does not hold the interface; if the claim
        // fails, the new connection is closed and false is returned.
        if (this.connection != null) this.connection.close();
        // force=true lets the claim detach a kernel driver bound to the interface.
        if (!connection.claimInterface(uinterface, true)) {
            connection.close();
            return false;
        }
        this.connection = connection;

        // A later endpoint of the same type and direction overwrites an earlier one.
        for (int i = 0; i < uinterface.getEndpointCount(); i++) {
            UsbEndpoint ep = uinterface.getEndpoint(i);
            switch (ep.getType()) {
                case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
                    epControl = ep;
                    break;

                case UsbConstants.USB_ENDPOINT_XFER_BULK:
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
                        epBulkOut = ep;
                    else
                        epBulkIn = ep;
                    break;

                case UsbConstants.USB_ENDPOINT_XFER_INT:
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
                        epIntEndpointOut = ep;
                    else
                        epIntEndpointIn = ep;
            }
        }
        sendSuccesBroadCast();//连接成功发出一条广播
        return true;
    }

    private void sendSuccesBroadCast() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(USB_CONNECT_SUCCESS);
        context.sendBroadcast(intent);
    }

    @Override
    public void closeConnection() {
        // The field keeps the closed connection; a later openConnection closes it again before
        // storing the new one.
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public boolean writeData(byte[] out) {
        // Sends the whole array in one bulk transfer on the bulk-out endpoint.
        return writeData(out, epBulkOut);
    }

    @Override
    public boolean wrireData(byte[] out, int model) {
        // Example: model 4 sends on the interrupt-out endpoint, while model 2 sends nothing and
        // yields false.
        switch (model) {
            case MODE_BLUC:
                return writeData(out);
            case MODE_INTERECPT:
                return writeData(out, epIntEndpointOut);
            default:
                return false;

        }
    }

    @Override
    public String readData() {
        // At most one packet of the bulk-in endpoint's maximum size is read.
        final int maxPackSize = epBulkIn.getMaxPacketSize();

        ByteBuffer buffer = ByteBuffer.allocate(maxPackSize);
        UsbRequest request = new UsbRequest();
        request.initialize(connection, epBulkIn);
        request.queue(buffer, maxPackSize);

        // requestWait blocks until some queued request on this connection completes; if a
        // different request comes back, the result is an empty string.
        if (connection.requestWait() == request) {
            // Hex-encodes the bytes that arrived: the buffer's position after the request.
            request.close();
            byte[] data = buffer.array();
            return toHexString(data, buffer.position());
        }
        return "";
    }

    @Override
    public String getPrinterStatus() {
        // Reads one status byte with a control transfer using request 0x01, value and index 0 and
        // a 1000 ms timeout.
        int rqCommand = 0x01;
        byte data[] = new byte[1];
        int size = 1;
        int value = 0x00;
        int index = 0x00;
        StringBuilder builder = null;
        final int status = connection.controlTransfer(0xa1, rqCommand, value, index, data,
                size, 1000);
        // A non-negative status means the transfer worked; the loop runs once for size 1, so a
        // status byte 0x12 gives "12 ", while a failed transfer gives "-1".
        if (status >= 0) {
            builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(toHexString(data, 1));
            }
            return builder.toString();
        } else {
            return "-1";
        }
    }

    private Iterator<UsbDevice> checkInit() {
        // Null tells the enumDevice methods to report "no device attached".
        if (usbManager == null) return null;
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList.size() == 0 || deviceList == null) return null;
        return deviceList.values().iterator();
    }

    // 向打印机写命令
    private boolean writeData(byte[] b, UsbEndpoint endPoint) {
        // Timeout 0 makes the bulk transfer wait without limit; a negative result is a failure and
        // gives false.
        final int status = connection.bulkTransfer(endPoint, b, b.length, 0);
        return status >= 0 ? true : false;
    }

    //纵向打印
    public boolean writeDataO(String strPrint, int x, int y) {
        try {
            // Text is encoded as GBK and ended with a carriage return byte 0x0D.
            byte[] dataStr = strPrint.getBytes("gbk");
            dataStr = ArrayUtils.add(dataStr, (byte) 0x0D);
            // The fixed 255-byte buffer allows yH up to 61 (last index 4*61+9=253), so |y| up to
            // 15809; a larger |y| throws ArrayIndexOutOfBoundsException, which the catch below
            // turns into false.
            byte[] updatePos = new byte[255];
            // 计算偏移横坐标的高位字节
            int xH = x / 256;
            // 计算偏移横坐标的低位字节
            int xL = x % 256;
            // 计算偏移纵坐标高位
            int yH = Math.abs(y) / 255;
            // 计算偏移纵坐标低位字节
            int yL = Math.abs(y) % 255;
            // Example x=300 gives xH=1 and xL=44 (1*256+44). The vertical move is split into whole
            // steps of 255 plus a remainder: y=600 gives yH=2 and yL=90, sent as 255, 255 and 90.
            // The sign of y is dropped.
            updatePos[0x00] = 0x00;
            // 修改纵坐标位置
            for (int i = 0; i < yH; i++) {
                // Each full step is a four-byte command at offsets 0, 4, 8 and so on; index 0 is
                // overwritten either here or by the remainder command when yH is 0.
                int index = 4 * i;
                updatePos[index] = 0x1B;
                updatePos[index + 1] = 0x25;
                updatePos[index + 2] = 0x35;
                updatePos[index + 3] = (byte) 0xFF;
            }
            // 修改纵坐标位置
            updatePos[4 * yH] = 0x1B;
            updatePos[4 * yH + 1] = 0x25;
            updatePos[4 * yH + 2] = 0x35;
            updatePos[4 * yH + 3] = (byte) yL;
            // 修改横坐标位置
            updatePos[4 * yH + 4] = 0x1B;
            updatePos[4 * yH + 5] = 0x25;
            updatePos[4 * yH + 6] = 0x36;
            // The horizontal command sends the high byte before the low byte.
            updatePos[4 * yH + 7] = (byte) xH;
            updatePos[4 * yH + 8] = (byte) xL;
            updatePos[4 * yH + 9] = 0x00;
            // Keeps indices 0 to 4*yH+8 and drops the trailing zero; for y=600 that is 17 command
            // bytes before the text.
            updatePos = ArrayUtils.subarray(updatePos, 0x00, 4 * yH + 9);
            updatePos = ArrayUtils.addAll(updatePos, dataStr);
            return writeData(updatePos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    //横向打印
    public boolean writeDataL(String strPrint, int x, int y) {
        try {
            // Same GBK text plus 0x0D as writeDataO, with a different command layout.
            byte[] dataStr = strPrint.getBytes("gbk");
            dataStr = ArrayUtils.add(dataStr, (byte) 0x0D);
            // The 255-byte buffer allows yH up to 82 (last index 3*82+7=253); beyond that the
            // ArrayIndexOutOfBoundsException is not caught by the encoding catch and reaches the
            // caller.
            byte[] updatePos = new byte[255];
            // 计算偏移横坐标的高位字节
            int xHPlace;
            int xH;
            int xL;
            // x is divided by 3 first, dropping any remainder; example x=900 gives 300, so xH=1
            // and xL=44.
            xHPlace = x / 3;
            xH = xHPlace / 256;
            // 计算偏移横坐标的低位字节
            xL = xHPlace % 256;
            // 纵向走纸方向（正向|反向）
            boolean yDirectionFlag = true;
            // 计算偏移纵坐标高位
            int yH = Math.abs(y) / 255;
            // 计算偏移纵坐标低位字节
            int yL = Math.abs(y) % 255;
            // 判断正负坐标
            if (y < 0) {
                yDirectionFlag = true;
            } else {
                yDirectionFlag = false;
            }
            // As in writeDataO, |y| splits into 255-steps plus a remainder, but every feed command
            // uses 0x6A when y is negative and 0x4A otherwise.
            updatePos[0x00] = 0x00;
            // 修改纵坐标位置
            for (int i = 0; i < yH; i++) {
                // Each full step is a three-byte command at offsets 0, 3, 6 and so on.
                int index = 3 * i;
                updatePos[index] = 0x1B;
                if (yDirectionFlag)
                    updatePos[index + 1] = 0x6A;
                else
                    updatePos[index + 1] = 0x4A;
                updatePos[index + 2] = (byte) 0xFF;
            }
            // 修改纵坐标位置
            updatePos[3 * yH] = 0x1B;
            // 向指定方向走纸
            if (yDirectionFlag)
                updatePos[3 * yH + 1] = 0x6A;
            else
                updatePos[3 * yH + 1] = 0x4A;

            updatePos[3 * yH + 2] = (byte) yL;
            // 修改横坐标位置
            updatePos[3 * yH + 3] = 0x1B;
            // Here the low byte comes before the high byte, the reverse of writeDataO.
            updatePos[3 * yH + 4] = 0x24;
            updatePos[3 * yH + 5] = (byte) xL;
            updatePos[3 * yH + 6] = (byte) xH;
            updatePos[3 * yH + 7] = 0x00;
            // Keeps indices 0 to 3*yH+6 and drops the trailing zero; example y=-300 gives yH=1 and
            // yL=45, so 10 command bytes: 0x1B 0x6A 0xFF, 0x1B 0x6A 45, then the four-byte
            // horizontal command.
            updatePos = ArrayUtils.subarray(updatePos, 0x00, 3 * yH + 7);
            updatePos = ArrayUtils.addAll(updatePos, dataStr);
            return writeData(updatePos);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Adds 256 to negative bytes to get 0 to 255, pads single hex digits with a leading 0, and
     * puts a space after each byte; example {5, -16} gives "05 f0 ". A null array gives an empty
     * string, and length must not exceed the array's length.
     */
    private String toHexString(byte[] b, int length) {
        String hexstr = new String();
        if (b != null) {
            for (int i = 0; i < length; i++) {
                hexstr = hexstr
                        + (Integer.toHexString(b[i] < 0 ? b[i] + 256 : b[i])
                        .length() == 1 ? "0" + Integer.toHexString(b[i] < 0 ? b[i] + 256 : b[i])
                        : Integer.toHexString(b[i] < 0 ? b[i] + 256 : b[i]))
                        + " ";
            }
        } else {
            hexstr = "";
        }
        return hexstr;
    }

    /**
     * Acts only on an attach: it takes the attached device as mDevice and calls openConnection on
     * it.
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        // Registered in the constructor for attach and detach; detach events fall through without
        // changing mDevice or the connection.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        mDevice = device;
                        openConnection();
                    }
                }
            }
        }
    };
    /**
     * Registered by openConnection each time permission is missing; a denial, or a missing device
     * extra, leaves the state unchanged and nothing is retried.
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (USB_PERMISSION.equals(action)) {
                // Unregistering before acting means each registration handles one permission
                // answer; the retried openConnection registers it again if permission is still
                // missing.
                context.unregisterReceiver(this);
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {            //user granted permission for this usb device
                        if (null != device) {
                            mDevice = device;
                            openConnection();
                        }
                    }
                }
            }
        }
    };
}
