// Stand-in for Sunmi's pay SDK kernel (a device service): connecting hands out the card reader.
package sunmi.paylib;

import android.content.Context;

import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

public class SunmiPayKernel {

    private static SunmiPayKernel instance;

    public ReadCardOptV2 mReadCardOptV2;

    public static synchronized SunmiPayKernel getInstance() {
        if (instance == null) {
            instance = new SunmiPayKernel();
        }
        return instance;
    }

    /**
     * This calls onConnectPaySDK at once, unlike Sunmi's kernel, which binds its pay service
     * asynchronously.
     */
    public void initPaySDK(Context context, ConnectCallback callback) {
        mReadCardOptV2 = new ReadCardOptV2();
        callback.onConnectPaySDK();
    }

    public void destroyPaySDK() {
        mReadCardOptV2 = null;
    }

    public interface ConnectCallback {
        void onConnectPaySDK();

        void onDisconnectPaySDK();
    }
}
