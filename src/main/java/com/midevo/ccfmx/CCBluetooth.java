/*
 * Holds one shared Bluetooth service UUID constant for other code to use.
 */
package com.midevo.ccfmx;

import java.util.UUID;

public class CCBluetooth {
  // Serial Port Profile
  public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
