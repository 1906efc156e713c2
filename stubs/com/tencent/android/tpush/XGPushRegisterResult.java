// Stand-in for Tencent XG push's XGPushRegisterResult (not on any registry here): the token of a
// registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
