// Stand-in for iData's UHF RFID reader library (realid.rfidlib.MyLib, a device): keeps the reader's
// settings while powered, and an inventory reads the tags in its field.
package realid.rfidlib;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyLib {

    /** EPCs of the tags in the antenna's field: set by whoever plays the user's part. */
    public static final List<String> tagsInField = new ArrayList<String>();

    private boolean on;
    private boolean inventory;
    private int power = 30;
    private int frequencyMode;
    private int readTagMode;
    private int sessionMode;

    public MyLib(Context context) {
    }

    /**
     * Both version getters give a fixed string while powered, not a version read from the reader
     * hardware.
     */
    public String hardwareVerGet() {
        return on ? "stand-in 1.0" : null;
    }

    public String firmwareVerGet() {
        return on ? "stand-in 1.0" : null;
    }

    /**
     * This only checks that the file exists while powered; nothing is written to the reader,
     * unlike a real firmware update.
     */
    public boolean updateFirmware(String filePath, String filename) {
        return on && new File(filePath, filename).isFile();
    }

    public boolean powerOn() {
        on = true;
        return true;
    }

    public boolean powerOff() {
        on = inventory = false;
        return true;
    }

    public int powerGet() {
        return on ? power : -1;
    }

    public boolean powerSet(int power) {
        if (on) this.power = power;
        return on;
    }

    public int frequencyModeGet() {
        return on ? frequencyMode : -1;
    }

    public boolean frequencyModeSet(int mode) {
        if (on) frequencyMode = mode;
        return on;
    }

    public boolean startInventoryTag() {
        inventory = on;
        return on;
    }

    public boolean stopInventory() {
        inventory = false;
        return on;
    }

    public String[] readTagFromBuffer() {
        return inventory ? tagsInField.toArray(new String[0]) : new String[0];
    }

    public int readTagModeGet() {
        return on ? readTagMode : -1;
    }

    public boolean readTagModeSet(int mode, boolean isAutoAnswer) {
        if (on) readTagMode = mode;
        return on;
    }

    public int sessionModeGet() {
        return on ? sessionMode : -1;
    }

    public boolean sessionModeSet(int mode) {
        if (on) sessionMode = mode;
        return on;
    }
}
