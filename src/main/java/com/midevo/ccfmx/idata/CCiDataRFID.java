/*
 * Wraps one MyLib object from the realid RFID library behind methods that pass straight through to
 * it: reader hardware and firmware versions, firmware update, power on and off, output power,
 * frequency, read and session modes, and tag inventory. The library object is built from the
 * context given to the constructor the first time any method needs it. Every later call goes to
 * that same instance, and each result is returned exactly as the library gives it.
 */
package com.midevo.ccfmx.idata;

import android.content.Context;

import realid.rfidlib.MyLib;

public class CCiDataRFID {
    private Context context;

    public CCiDataRFID(Context context) {
        this.context = context;
    }

    /**
     * Stays null until getMyLib runs, so creating a CCiDataRFID does not build the library object.
     */
    private MyLib idataLib = null;

    /**
     * The first caller builds the library object from the stored context, and every later call
     * reuses it, so all methods share one library object.
     */
    private MyLib getMyLib() {
        if (idataLib == null)
            idataLib = new MyLib(context);
        return idataLib;
    }

    public String hardwareVerGet() {
        return getMyLib().hardwareVerGet();
    }

    public String firmwareVerGet() {
        return getMyLib().firmwareVerGet();
    }

    public boolean updateFirmware(String filePath, String filename) {
        return getMyLib().updateFirmware(filePath, filename);
    }

    public boolean powerOn() {
        return getMyLib().powerOn();
    }

    public boolean powerOff() {
        return getMyLib().powerOff();
    }

    public int powerGet() {
        return getMyLib().powerGet();
    }

    public boolean powerSet(int power) {
        return getMyLib().powerSet(power);
    }

    public int frequencyModeGet() {
        return getMyLib().frequencyModeGet();
    }

    public boolean frequencyModeSet(int mode) {
        return getMyLib().frequencyModeSet(mode);
    }

    public boolean startInventoryTag() {
        return getMyLib().startInventoryTag();
    }

    public boolean stopInventory() {
        return getMyLib().stopInventory();
    }

    public String[] readTagFromBuffer() {
        return getMyLib().readTagFromBuffer();
    }

    public int readTagModeGet() {
        return getMyLib().readTagModeGet();
    }

    public boolean readTagModeSet(int mode, boolean isAutoAnswer) {
        return getMyLib().readTagModeSet(mode, isAutoAnswer);
    }

    public int sessionModeGet() {
        return getMyLib().sessionModeGet();
    }

    public boolean sessionModeSet(int mode) {
        return getMyLib().sessionModeSet(mode);
    }
}
