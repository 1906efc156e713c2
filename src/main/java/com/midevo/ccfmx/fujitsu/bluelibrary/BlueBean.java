/*
 * Holds a scanned device's name and address, both fixed at construction. BLEPrinter spots
 * duplicates and connects using only the address.
 */
package com.midevo.ccfmx.fujitsu.bluelibrary;

/** A Bluetooth device found by a scan. */
public class BlueBean {
    private final String name;
    private final String address;

    public BlueBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
