// Stand-in for Urovo's scanner service (android.device.ScanManager, a device): in the intent
// output mode (0) an open scanner's decode sends "urovo.rcv.message" with the code in front of it.
package android.device;

import android.app.ActivityThread;
import android.content.Intent;
import android.device.scanner.configuration.Triggering;

public class ScanManager {

    /** The code held in front of the reader: set by whoever plays the user's part. */
    public static String barcodeInView;

    private boolean open;
    private int outputMode;

    public boolean openScanner() {
        open = true;
        return true;
    }

    public boolean closeScanner() {
        open = false;
        return true;
    }

    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }

    public void setTriggerMode(Triggering mode) {
    }

    public boolean startDecode() {
        if (!open || outputMode != 0 || barcodeInView == null) {
            return false;
        }
        byte[] code = barcodeInView.getBytes();
        ActivityThread.currentApplication().sendBroadcast(new Intent("urovo.rcv.message")
                .putExtra("barocode", code).putExtra("length", code.length).putExtra("barcodeType", (byte) 0));
        return true;
    }

    public boolean stopDecode() {
        return true;
    }
}
