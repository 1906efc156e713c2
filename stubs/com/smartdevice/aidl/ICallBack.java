// Stand-in for the ZKC printer service's AIDL callback (com.smartdevice.aidl.ICallBack).
package com.smartdevice.aidl;

import android.os.IInterface;

public interface ICallBack extends IInterface {
}
