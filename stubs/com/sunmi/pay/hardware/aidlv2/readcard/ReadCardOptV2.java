// Stand-in for the Sunmi card reader (a device): checkCard waits on its own thread, up to the
// timeout in seconds, for a card of the asked types (1 magnetic, 2 IC, 4 RF) to be presented.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.Bundle;
import android.os.RemoteException;

public class ReadCardOptV2 {

    /** The card presented to the reader (a swipe or a tap is read once): set by whoever plays the user's part. */
    public static volatile Bundle magCard;
    public static volatile String icCardAtr;
    public static volatile String rfCardUuid;

    private Thread reader;

    public void checkCard(final int cardType, final CheckCardCallbackV2 callback, final int timeout) throws RemoteException {
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (long end = System.currentTimeMillis() + timeout * 1000L; System.currentTimeMillis() < end; Thread.sleep(20)) {
                        if ((cardType & 1) != 0 && magCard != null) {
                            Bundle card = magCard;
                            magCard = null;
                            callback.findMagCard(card);
                            return;
                        }
                        if ((cardType & 2) != 0 && icCardAtr != null) {
                            String atr = icCardAtr;
                            icCardAtr = null;
                            callback.findICCard(atr);
                            return;
                        }
                        if ((cardType & 4) != 0 && rfCardUuid != null) {
                            String uuid = rfCardUuid;
                            rfCardUuid = null;
                            callback.findRFCard(uuid);
                            return;
                        }
                    }
                    callback.onError(-1, "timeout");
                } catch (InterruptedException | RemoteException e) {
                    // cancelled
                }
            }
        });
        reader.start();
    }

    public void cancelCheckCard() throws RemoteException {
        if (reader != null) {
            reader.interrupt();
        }
    }
}
