package com.midevo.ccfmx.barcodescanner;

//扫码事件监听
public class Listener {
    //扫码结果：errCode 为 0 时 value 为扫到的文本
    public interface ScanResult_Listener {
        void OnResult(int errCode, String errMsg, String value);
    }
}
