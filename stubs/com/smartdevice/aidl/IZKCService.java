// Stand-in for the ZKC device's printer service AIDL interface (com.smartdevice.aidl.IZKCService),
// with the methods CCZKC calls. The device's service implements Stub; the client gets it through
// Stub.asInterface from the binder handed to onServiceConnected.
package com.smartdevice.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IZKCService extends IInterface {
    void setModuleFlag(int flag) throws RemoteException;
    void printerInit() throws RemoteException;
    String getPrinterStatus() throws RemoteException;
    boolean checkPrinterAvailable() throws RemoteException;
    void generateSpace() throws RemoteException;
    void printGBKText(String text) throws RemoteException;
    void printUnicodeText(String text) throws RemoteException;
    void printImageGray(Bitmap bmp) throws RemoteException;
    void printRasterImage(Bitmap bmp) throws RemoteException;
    void printBitmap(Bitmap bmp) throws RemoteException;
    void printBitmapAlgin(Bitmap bmp, int align, int width, int height) throws RemoteException;

    abstract class Stub extends Binder implements IZKCService {
        private static final String DESCRIPTOR = "com.smartdevice.aidl.IZKCService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IZKCService asInterface(IBinder binder) {
            // A binder from another process gives null here, where generated AIDL code returns a
            // proxy for it.
            return binder == null ? null : (IZKCService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
