/*
 * Binds to a remote device service through an explicit intent and forwards printer, power and
 * module-flag calls to it over AIDL. Binding starts in the constructor. When onServiceConnected
 * stores the proxy in mIzkcService, it turns module power on at once, and unbindService turns
 * power off before it releases the connection. Each forwarding method catches RemoteException,
 * prints the trace, and returns null or false where a value is expected. mIzkcService is the only
 * shared state, and the connection callbacks set and clear it.
 */
package com.midevo.ccfmx;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.smartdevice.aidl.ICallBack;
import com.smartdevice.aidl.IZKCService;

/**
 * Wraps the bound ZKC device service; every call except checkZKCDeviceService and unbindService
 * goes straight to mIzkcService, so callers should check availability first.
 */
public class CCZKC {
  //定义模块类型常量
  public static int ModuleFlag_psam=0x01;
  public static int ModuleFlag_magneticCard=0x02;
  public static int ModuleFlag_cscreen=0x03;
  public static int ModuleFlag_scanner=0x04;
  /**
   * openPower, closePower and onServiceConnected send these two fields. They are static but not
   * final, so assigning a new value to one changes what those methods send.
   */
  public static int ModuleFlag_openpower=0x08;
  public static int ModuleFlag_closepower=0x09;
  public static int ModuleFlag_printer=0x00;
  //定义图片打印类型常量
  public static int ImageType_POINT=0;
  /**
   * printPic switches on the literals 0, 1 and 2, not on these fields, so changing a value here
   * does not change how printPic dispatches.
   */
  public static int ImageType_GRAY=1;
  public static int ImageType_RASTER=2;

  /**
   * Stays null until onServiceConnected runs, and goes back to null on disconnect and unbind.
   */
  public IZKCService mIzkcService;
  private ICallBack mCallBack;

  /**
   * The binding is made and released on this same context, and the toasts are shown with it.
   */
  private Context appContext;
  public CCZKC(Context appContext) {
    this.appContext = appContext;
    // Binding is asynchronous, so mIzkcService is still null when the constructor returns; wait
    // until checkZKCDeviceService returns true before calling the device methods.
    this.bindService();
  }

  @Override
  protected void finalize() {
    // This runs only when the garbage collector finalizes the object, at no fixed time, so call
    // unbindService yourself when the device is no longer needed.
    this.unbindService();
  }

  public void bindService() {
    // The action plus setPackage makes an explicit intent, which bindService requires on newer
    // platform releases. BIND_AUTO_CREATE starts the service if it is not already running.
    Intent intent = new Intent("com.zkc.aidl.all");
    intent.setPackage("com.smartdevice.aidl");
    appContext.bindService(intent, this.mServiceConn, appContext.BIND_AUTO_CREATE);
  }

  /**
   * 解绑服务
   */
  public void unbindService() {
    // Powering off has to happen while still bound, because after unbindService the remote call
    // can no longer be made; before the service connects, or after it disconnects, there is
    // nothing to power off.
    if (mIzkcService != null) {
      this.closePower();
    }
    appContext.unbindService(this.mServiceConn);
    // Cleared here because onServiceDisconnected is not called for an explicit unbind; without
    // this, checkZKCDeviceService would keep returning true.
    mIzkcService = null;
  }

  private ServiceConnection mServiceConn = new ServiceConnection() {

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Log.e("client", "onServiceDisconnected");
      // Called when the service process goes away, so checkZKCDeviceService returns false until
      // onServiceConnected runs again.
      mIzkcService = null;
      Toast.makeText(appContext, "\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.e("client", "onServiceConnected");
      // Power is turned on as soon as the proxy exists, without the one-second wait that openPower
      // adds.
      mIzkcService = IZKCService.Stub.asInterface(service);
      if (mIzkcService != null) {
        try {
          mIzkcService.setModuleFlag(ModuleFlag_openpower);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
  };

  public boolean checkZKCDeviceService() {
    if (mIzkcService != null) {
      return true;
    }
    Toast.makeText(appContext, "\u03b4\ufffd\ufffd\u05f0ZKC\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd!", Toast.LENGTH_SHORT).show();
    return false;
  }

  public void openPower() {
    try {
      mIzkcService.setModuleFlag(ModuleFlag_openpower);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    // Blocks the calling thread for 1000 ms after the power-on request, so keep this call off the
    // UI thread.
    SystemClock.sleep(1000);
  }

  public void closePower() {
    try {
      mIzkcService.setModuleFlag(ModuleFlag_closepower);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * Any flag is forwarded unchecked; the ModuleFlag fields list the values this class uses itself.
   */
  public void setModuleFlag(int flag) {
    try {
      mIzkcService.setModuleFlag(flag);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public void printerInit() {
    try {
      mIzkcService.printerInit();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public String getPrinterStatus() {
    try {
      return mIzkcService.getPrinterStatus();
    } catch (RemoteException e) {
      e.printStackTrace();
      // A null result means the remote call failed, as distinct from any status string the service
      // returns.
      return null;
    }
  }

  public boolean checkPrinterAvailable() {
    try {
      return mIzkcService.checkPrinterAvailable();
    } catch (RemoteException e) {
      e.printStackTrace();
      return false;
    }
  }

  //打印进纸行数
  public void generateSpace() {
    try {
      mIzkcService.generateSpace();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  //发送文字，默认gbk编码
  public void printGBKText(final String text) {
    try {
      mIzkcService.printGBKText(text);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }
  /**
   * 发送文字，默认Unicode编码
   *
   * @param text
   *            文字
   */
  public void printUnicodeText(final String text) {
    try {
      mIzkcService.printUnicodeText(text);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * 按类型打印图片，未知类型不打印
   *
   * @param bmp
   *            图片
   * @param bitmaptype
   *            图片类型（ImageType_POINT / ImageType_GRAY / ImageType_RASTER）
   */
  public void printPic(final Bitmap bmp, final int bitmaptype) {
    // A null bitmap returns before any remote call. A bitmaptype outside 0–2 matches no case and
    // prints nothing.
    if(null==bmp){ return; }
    switch (bitmaptype) {
      // Case 1 matches ImageType_GRAY, 2 matches ImageType_RASTER and 0 matches ImageType_POINT;
      // for example, printPic(bmp, 2) calls printRasterImage.
      case 1:
        try {
          mIzkcService.printImageGray(bmp);
        } catch (RemoteException e) {
          Log.e("", "\u0536\ufffd\u0337\ufffd\ufffd\ufffd\u03b4\ufffd\ufffd\ufffd\ufffd...");
          e.printStackTrace();
        }
        break;
      case 2:
        try {
          mIzkcService.printRasterImage(bmp);
        } catch (RemoteException e) {
          Log.e("", "\u0536\ufffd\u0337\ufffd\ufffd\ufffd\u03b4\ufffd\ufffd\ufffd\ufffd...");
          e.printStackTrace();
        }
        break;
      case 0:
        try {
          mIzkcService.printBitmap(bmp);
        } catch (RemoteException e) {
          Log.e("", "\u0536\ufffd\u0337\ufffd\ufffd\ufffd\u03b4\ufffd\ufffd\ufffd\ufffd...");
          e.printStackTrace();
        }
        break;
    }

  }
  public void printBitmapAlgin(final Bitmap bmp,final int initalign,final int outwidth,final int outheight)
  {
    if(null==bmp){ return; }
    try {
      // initalign, outwidth and outheight are passed through as given; only the bitmap is checked
      // here.
      mIzkcService.printBitmapAlgin(bmp, initalign, outwidth, outheight);
    } catch (RemoteException e) {
      Log.e("", "\u0536\ufffd\u0337\ufffd\ufffd\ufffd\u03b4\ufffd\ufffd\ufffd\ufffd...");
      e.printStackTrace();
    }

  }


}
