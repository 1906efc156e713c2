// Stand-in for Tencent XG push's XGIOperateCallback (not on any registry here): the answer to a push
// operation such as registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
