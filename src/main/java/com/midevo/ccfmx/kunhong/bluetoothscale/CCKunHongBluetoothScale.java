/*
 * Drives a Bluetooth weighing scale. enableScale turns on the adapter and creates a
 * Bluetooth_Scale bound to a Handler made in the constructor. connectScaleDevice then connects by
 * address, and zero, tare and unit send fixed text commands only while connected. The link reports
 * back through that Handler: message 1 carries a weight frame that GetWeight parses into the
 * SCALENOW fields before the listener is told, and message 2 sets the connected flag and calls the
 * matching listener method. Nearly all state is static, so the constructor must run before
 * enableScale, and enableScale must run before connectScaleDevice.
 */
package com.midevo.ccfmx.kunhong.bluetoothscale;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class CCKunHongBluetoothScale {
    /**
     * Static, so each new instance overwrites the context and adapter used by the static methods.
     */
    private static Context mContext = null;
    private static BluetoothAdapter mBluetoothAdapter;
    Bundle bundle;
    /**
     * Always true, so the handler writes its fixed command on every successful connect.
     */
    final Boolean SendMoudle = true;//对接模块
    private static Bluetooth_Scale mBl_Scale;
    private static BluetoothDevice mDevice;
    static Handler mHandler;

    private static final String TAG = CCKunHongBluetoothScale.class.getSimpleName();

    /**
     * Holds the latest reading; GetWeight overwrites every field for each frame, and the handler
     * passes them to onWeight.
     */
    public static class SCALENOW {
        public boolean bZeroFlag;
        public boolean bWeiStaFlag;
        public boolean bOverFlag;
        public float formatNetWeight;
        public String sformatNetWeight = "0";
        public String sUnit = "0";
    }

    SCALENOW scalenow = new SCALENOW();
    /**
     * Changed only by handler message 2 and by disenableScale; zero, tare and unit check it before
     * writing.
     */
    static boolean connected = false;//连接标志
    public static CCKunHongBluetoothScaleListener listener = null;

    public CCKunHongBluetoothScale(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A Handler built with no arguments uses the Looper of the constructing thread, so that
        // thread needs one, and messages arrive on it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1: // weight data received
                        bundle = msg.getData();
                        byte[] readBuf = bundle.getByteArray("weight");
                        GetWeight(readBuf);
                        if (listener != null)
                            listener.onWeight(scalenow.bZeroFlag, scalenow.bWeiStaFlag, scalenow.bOverFlag, scalenow.formatNetWeight, scalenow.sUnit, scalenow.sformatNetWeight);
                        break;
                    case 2: // connection state changed
                        if (msg.arg1 == 0) { // connect failed
                            connected = false;
                            if (listener != null)
                                listener.onConnectFailed();
                        } else if (msg.arg1 == 1) { // connection lost
                            connected = false;
                            if (listener != null)
                                listener.onConnectionLost();
                        } else {
                            // Any arg1 other than 0 or 1 counts as connected.
                            connected = true;

                            if (SendMoudle)
                                mBl_Scale.write("RN1\r\n".getBytes());
                            if (listener != null)
                                listener.onConnectSucceed();
                        }
                        break;
                }
            }

        };

    }

    public interface CCKunHongBluetoothScaleListener {
        void onWeight(boolean zero, boolean stable, boolean overweight, float weight, String unit, String formatNetWeight);

        void onConnectFailed();

        void onConnectionLost();

        void onConnectSucceed();
    }

    public static void enableScale() {
        mBluetoothAdapter.enable();
        // Binds the link to the current static handler, which is null unless a constructor has
        // already run.
        mBl_Scale = new Bluetooth_Scale(mContext, mHandler);
    }

    protected static void disenableScale() {
        if (mBl_Scale != null)
            mBl_Scale.stop();
        // Cleared at once, without waiting for a connection-state message.
        connected = false;
    }

    public static void connectScaleDevice(String address) {
        // Closes any current connection first; an empty address only stops. Throws if enableScale
        // has not run, since mBl_Scale is still null.
        mBl_Scale.stop();
        if (address.length() > 0) {
            // Android's getRemoteDevice throws IllegalArgumentException for a malformed address.
            mDevice = mBluetoothAdapter.getRemoteDevice(address);

            if (mDevice != null) {
                mBl_Scale.connect(mDevice);
            }

        }
    }


    public static boolean getConnected() {
        return connected;
    }

    public static void zero() {
        if ((mBl_Scale != null) && connected) {
            Log.d(TAG, "Zero");
            mBl_Scale.write("SZ09\r\n".getBytes());
        }
    }

    public static void tare() {
        if ((mBl_Scale != null) && connected) {
            Log.d(TAG, "tare");
            mBl_Scale.write("ST07\r\n".getBytes());
        }
    }

    public static void unit() {
        if ((mBl_Scale != null) && connected) {
            Log.d(TAG, "unit");
            mBl_Scale.write("SU06\r\n".getBytes());
        }
    }

    // modular exponentiation: msg^key mod n
    public static int _dec(int msg, int key, int n) {
        // Square-and-multiply: while key is even, it is halved and the base squared; when key is
        // odd, it is decremented and the base is multiplied into mi. Example _dec(3, 5, 7): mi
        // becomes 3, the base squares twice to 4, then mi = 3*4 % 7 = 5, which equals 243 mod 7.
        int mi = 1;
        long temp = 0;
        for (temp = msg; key != 0; ) {
            while ((key & 1) == 0) {
                key >>= 1;
                temp = (temp * temp) % n;
            }
            key--;
            // temp is long, so the product is taken in long before the modulus.
            mi = (int) ((mi * temp) % n);
        }

        return mi;
    }

    /**
     * Reads 16 ASCII hex characters as four 16-bit groups and runs each through _dec with the same
     * exponent and modulus. It then packs the results into one int, first group highest, and
     * returns that int's bits read as a float.
     */
    static float HctWeightDecryption(byte[] bData) {
        int Result1 = 0, Result2 = 0, Result3 = 0, Result4 = 0;
        int[] temp = new int[4];
        temp[0] = temp[1] = temp[2] = temp[3] = 0;


        // Each character gives one nibble weighted by its place, e.g. "1A2F" gives 1*0x1000 +
        // 10*0x100 + 2*0x10 + 15 = 0x1A2F.
        Result1 = ((ASCII2Bin(bData[0])) & 0x0F) * 0x1000 +
                ((ASCII2Bin(bData[1])) & 0x0F) * 0x0100 +
                ((ASCII2Bin(bData[2])) & 0x0F) * 0x0010 +
                ((ASCII2Bin(bData[3])) & 0x0F);

        Result2 = ((ASCII2Bin(bData[4])) & 0x0F) * 0x1000 +
                ((ASCII2Bin(bData[5])) & 0x0F) * 0x0100 +
                ((ASCII2Bin(bData[6])) & 0x0F) * 0x0010 +
                ((ASCII2Bin(bData[7])) & 0x0F);

        Result3 = ((ASCII2Bin(bData[8])) & 0x0F) * 0x1000 +
                ((ASCII2Bin(bData[9])) & 0x0F) * 0x0100 +
                ((ASCII2Bin(bData[10])) & 0x0F) * 0x0010 +
                ((ASCII2Bin(bData[11])) & 0x0F);

        Result4 = ((ASCII2Bin(bData[12])) & 0x0F) * 0x1000 +
                ((ASCII2Bin(bData[13])) & 0x0F) * 0x0100 +
                ((ASCII2Bin(bData[14])) & 0x0F) * 0x0010 +
                ((ASCII2Bin(bData[15])) & 0x0F);

        Result1 = _dec(Result1, 47653, 39917);
        temp[0] = Result1;
        Result2 = _dec(Result2, 47653, 39917);
        temp[1] = Result2;
        Result3 = _dec(Result3, 47653, 39917);
        temp[2] = Result3;
        Result4 = _dec(Result4, 47653, 39917);
        temp[3] = Result4;

        // Only the low byte of each of the first three results is kept, then shifted into bits
        // 31-24, 23-16 and 15-8.
        temp[0] = 0x000000FF & temp[0];
        temp[1] = 0x000000FF & temp[1];
        temp[2] = 0x000000FF & temp[2];
        temp[0] = temp[0] << 24;
        temp[1] = temp[1] << 16;
        temp[2] = temp[2] << 8;

        Result4 = temp[0] + temp[1] + temp[2] + temp[3];


        return Float.intBitsToFloat(Result4);
    }

    void GetWeight(byte[] bData) {
        int i = 0;
        int k = 0;
        float fSystemPresentW = 0;
        String[] strZeroF = {"%1$8.0f", "%1$8.1f", "%1$8.2f", "%1$8.3f", "%1$8.4f", "%1$8.5f", "%1$8.6f", "%1$8.6f", "%1$8.6f"};
        int iWeightEnd = 0;

        // Defaults for each frame: zero true, overload and stable false, until byte 0 or the
        // digits say otherwise.
        scalenow.bZeroFlag = true;
        scalenow.bOverFlag = false;
        scalenow.bWeiStaFlag = false;

        switch (bData[0]) {
            case 'U':
            case 'u':
                scalenow.bWeiStaFlag = false;
                break;
            case 'S':
            case 's':
                scalenow.bWeiStaFlag = true;
                break;
            case 'O':
            case 'o':
                scalenow.bOverFlag = true;
                break;
            default:
                break;
        }

        // If byte 5 is '-', the weight text starts there so the sign is kept; otherwise it starts
        // at byte 6.
        i = 5;
        if (bData[i] != '-')
            i = 6;
        // Get Weight value
        for (k = 0; k < 14; k++) {
            // An apostrophe is stored back into the frame as a decimal point.
            if (bData[i + k] == '\'')
                bData[i + k] = '.';
            if (fSystemPresentW != 0) {
                // After the first digit, the zero flag stays true only while each later digit is
                // '0'.
                if ((bData[i + k] <= '9') && (bData[i + k] >= '.'))
                    scalenow.bZeroFlag &= bData[i + k] <= '0';
                else if (bData[i + k] == ' ') {
                    // A space ends the number only when the next byte is above '9', such as a unit
                    // letter; otherwise the scan continues.
                    if (bData[i + k + 1] > '9')
                        break;
                } else
                    break;
            } else {
                // Before any digit, spaces and other non-digits are skipped but still counted in
                // k.
                if ((bData[i + k] < '0') || (bData[i + k] > '9'))
                    continue;
                else {
                    // bZeroFlag holds while every digit is 0, so "0.5" does not count as zero.
                    if (bData[i + k] != '0')
                        scalenow.bZeroFlag = false;
                    else
                        scalenow.bZeroFlag = true;

                    fSystemPresentW = 1;
                }

            }
        }


        // The weight text runs from the start index for k bytes, leading spaces included; a frame
        // without a digit weighs 0.
        scalenow.sformatNetWeight = new String(bData, i, k);
        // Spaces are removed before parsing; Float.parseFloat throws NumberFormatException if the
        // rest is not a number.
        scalenow.formatNetWeight = fSystemPresentW != 0 ? Float.parseFloat(scalenow.sformatNetWeight.replace(" ", "")) : 0;


        // calc the len of sUnit
        for (iWeightEnd = 0; iWeightEnd < 6; iWeightEnd++) {
            // The unit runs from the end of the weight to the first control byte, at most 6 bytes.
            // Example: from byte 6 "  12.5 kg\r" stops at k=6, giving weight "  12.5" (12.5) and
            // unit " kg".
            if (bData[k + iWeightEnd + i] < ' ')
                break;

        }
        scalenow.sUnit = new String(bData, k + i, iWeightEnd);

    }

    /**
     * One static listener serves every instance and replaces any earlier one.
     */
    public static void setListener(CCKunHongBluetoothScaleListener listener) {
        CCKunHongBluetoothScale.listener = listener;
    }

    /**
     * Maps '0'-'9' to 0-9 and 'a'-'z' or 'A'-'Z' from 10 up; any other byte is worked out as if
     * uppercase, and callers keep only the low 4 bits.
     */
    static byte ASCII2Bin(byte cData) {
        byte bData = 0;

        if ((cData <= '9') && (cData >= '0')) {
            bData = (byte) (cData - 0x30);
        } else if ((cData <= 'z') && (cData >= 'a')) {
            bData = (byte) (cData - 'a' + 0x0a);
        } else {
            bData = (byte) (cData - 'A' + 0x0a);
        }

        return (bData);
    }

}
