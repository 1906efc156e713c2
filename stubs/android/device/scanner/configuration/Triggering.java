// Stand-in for Urovo's scanner trigger modes (a device setting).
package android.device.scanner.configuration;

public enum Triggering {
    HOST, CONTINUOUS, PULSE
}
