/*
 * Maps a GPS status code to text. Codes 0 to 4 each have a case that sets the text; any other code
 * falls to default and returns the initial value unchanged.
 */
package com.midevo.ccfmx.gaode.amap.utils;

public class Util {
    /**
     * 获取GPS状态对应的描述
     */
    public static String getGPSStatusString(int gpsStatus) {
        String statusText = "";
        switch (gpsStatus) {
            case 0:
                statusText = "";
                break;
            case 1:
                statusText = "";
                break;
            case 2:
                statusText = "";
                break;
            case 3:
                statusText = "";
                break;
            case 4:
                statusText = "";
                break;
            default:
                break;
        }
        return statusText;
    }
}
