/*
 * Checks that a magnetic card found by checkCard reaches CCSunmiCard's listener with its track 2
 * data. The pay kernel is started and its service connection confirmed. Then the listener is
 * registered, the card is placed in ReadCardOptV2.magCard, and checkCard is awaited through a
 * latch.
 */
package com.midevo.ccfmx.sunmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CCSunmiCardTest {

    @Test
    public void aSwipedCardReachesTheListener() throws Exception {
        // The instance is not kept; the static calls below follow its construction with the host
        // activity.
        new CCSunmiPayKernel(Robolectric.setupActivity(FMXNativeActivity.class));
        CCSunmiPayKernel.initPaySDK();
        assertTrue(CCSunmiPayKernel.isServiceConnected());
        final CountDownLatch found = new CountDownLatch(1);
        final String[] track2 = new String[1];
        CCSunmiCard.setListener(new CCSunmiCard.CCSunmiCardListener() {
            public void onError(int code, String message) {
            }

            public void onFindMagCard(boolean isMutualExclusion, String track1, String t2, String track3) {
                track2[0] = t2;
                found.countDown();
            }

            public void onFindICCard(String atr) {
            }

            public void onFindRFCard(String uuid) {
            }
        });
        Bundle card = new Bundle();
        card.putString("TRACK2", "6222020000000000=2512");
        ReadCardOptV2.magCard = card;
        CCSunmiCard.checkCard(false, 1, 5);
        // The callback may arrive after checkCard returns, so the test waits on the latch for up
        // to five seconds instead of reading track2 at once.
        assertTrue(found.await(5, TimeUnit.SECONDS));
        assertEquals("6222020000000000=2512", track2[0]);
    }
}
