package com.midevo.ccfmx.gaode.amap.utils;

public class Util {
    /**
     * 获取GPS状态对应的描述
     */
    public static String getGPSStatusString(int fixMethod) {
        String errorCode = "";
        switch (fixMethod) {
            case 0:
                errorCode = "";
                break;
            case 1:
                errorCode = "";
                break;
            case 2:
                errorCode = "";
                break;
            case 3:
                errorCode = "";
                break;
            case 4:
                errorCode = "";
                break;
            default:
                break;
        }
        return errorCode;
    }
}
