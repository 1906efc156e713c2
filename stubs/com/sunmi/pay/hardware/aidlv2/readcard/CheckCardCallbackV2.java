// Stand-in for the Sunmi card reader's callback interface (a device service's AIDL).
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.Bundle;
import android.os.RemoteException;

public interface CheckCardCallbackV2 {

    void findMagCard(Bundle bundle) throws RemoteException;

    void findICCard(String atr) throws RemoteException;

    void findRFCard(String uuid) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    /**
     * Generated AIDL stubs extend Binder; this one does not.
     */
    abstract class Stub implements CheckCardCallbackV2 {
    }
}
