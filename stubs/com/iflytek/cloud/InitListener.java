// Stand-in for the iFlytek speech SDK's init callback (the SDK is not served by a registry here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
