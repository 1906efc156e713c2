/*
 * Waits for a card on the Sunmi pay kernel's card reader and reports what it finds to one static
 * listener. checkCard registers a callback for the given card types and timeout. Each result is
 * handed to a new thread, which notifies the listener and, when continuous checking is on, calls
 * checkCard again to re-arm the reader. CCSunmiPayKernel.initPaySDK must already have set
 * mSMPayKernel; otherwise the call throws and the exception is only printed.
 */
package com.midevo.ccfmx.sunmi;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

public class CCSunmiCard {
    private static String TAG = "CCSunmiCard";
    private static Handler handler = new Handler();

    public static void checkCard(final boolean continueCheck, final int cardType, final int timeout) {
        try {
            // The flag is static and is read when each result arrives, so a later call also
            // decides whether callbacks from earlier checks re-arm.
            isContinueCheck = continueCheck;//是否开启持续读卡

            CCSunmiPayKernel.mSMPayKernel.mReadCardOptV2.checkCard(cardType, new CheckCardCallbackV2.Stub() {

                @Override
                public void onError(final int code, final String message) throws RemoteException {

                    // The binder callback returns at once, and the listener and the re-arming call
                    // run on a fresh thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener!=null)
                            listener.onError(code,message);
                            // Re-arms with the same card type and timeout, so under continuous
                            // checking an error also starts a new check.
                            if (isContinueCheck)
                            checkCard(continueCheck, cardType, timeout);
                        }
                    }).start();
                }

                @Override
                public void findMagCard(final Bundle bundle) throws RemoteException {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 交易里弹出找到磁条卡
                            if (bundle == null) {
                                // A null bundle is reported as false with three empty tracks.
                                // Otherwise the flag is true and the tracks come from the TRACK1
                                // to TRACK3 keys; Bundle.getString gives null for any key that is
                                // absent.
                                if (listener!=null)
                                listener.onFindMagCard(false,"","","");
                            } else {
                                String track1 = bundle.getString("TRACK1");
                                String track2 = bundle.getString("TRACK2");
                                String track3 = bundle.getString("TRACK3");
                                if (listener!=null)
                                listener.onFindMagCard(true,track1,track2,track3);
                            }
                            if (isContinueCheck)
                            checkCard(continueCheck, cardType, timeout);
                        }
                    }).start();
                }

                @Override
                public void findICCard(final String atr) throws RemoteException {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener!=null)
                            listener.onFindICCard(atr);
                            if (isContinueCheck)
                            checkCard(continueCheck, cardType, timeout);
                        }
                    }).start();
                }

                @Override
                public void findRFCard(final String uuid) throws RemoteException {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener!=null)
                            listener.onFindRFCard(uuid);
                            if (isContinueCheck)
                            checkCard(continueCheck, cardType, timeout);
                        }
                    }).start();

                }
            }, timeout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Drops anything posted to this class's handler, then asks the reader to stop waiting.
     * Failures, including a kernel that was never set, are only printed.
     */
    public static void cancelCheckCard() {
        handler.removeCallbacksAndMessages(null);
        try {
            CCSunmiPayKernel.mSMPayKernel.mReadCardOptV2.cancelCheckCard();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every method is called on a worker thread, not the main thread, so UI work must be posted
     * back.
     */
    public interface CCSunmiCardListener {
        void onError(int code, String message);
        void onFindMagCard(boolean isMutualExclusion,String track1,String track2,String track3);
        void onFindICCard(String atr);
        void onFindRFCard(String uuid);
    }

    /**
     * There is one listener, replaced by setListener; while it is null, results are dropped but
     * continuous re-arming still happens.
     */
    static CCSunmiCardListener listener;
    static boolean isContinueCheck = false;
    public static void setListener(CCSunmiCardListener listener) {
        CCSunmiCard.listener = listener;
    }
}
