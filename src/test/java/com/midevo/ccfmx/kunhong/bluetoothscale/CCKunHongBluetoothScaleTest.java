package com.midevo.ccfmx.kunhong.bluetoothscale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.midevo.ccfmx.CCBluetooth;
import com.midevo.ccfmx.CCBluetoothPrinterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCKunHongBluetoothScaleTest {
    static final String MAC = "00:11:22:33:44:66";
    final List<String> events = new ArrayList<>();

    void await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, events.size());
    }

    @Test
    public void connectsSendsCommandsAndReportsWeightFrames() throws Exception {
        new CCKunHongBluetoothScale(RuntimeEnvironment.getApplication());
        CCKunHongBluetoothScale.setListener(new CCKunHongBluetoothScale.CCKunHongBluetoothScaleListener() {
            public void onWeight(boolean zero, boolean stable, boolean over, float weight, String unit, String text) {
                events.add(zero + " " + stable + " " + over + " " + weight + " " + unit + " [" + text + "]");
            }
            public void onConnectFailed() { events.add("failed"); }
            public void onConnectionLost() { events.add("lost"); }
            public void onConnectSucceed() { events.add("connected"); }
        });
        CCKunHongBluetoothScale.enableScale();
        CCKunHongBluetoothScale.connectScaleDevice(MAC);
        await(1);
        assertEquals("connected", events.get(0));
        ShadowBluetoothSocket socket = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(CCBluetooth.SPP_UUID));
        CCKunHongBluetoothScale.zero();
        CCKunHongBluetoothScale.tare();
        CCKunHongBluetoothScale.unit();
        assertArrayEquals("RN1\r\nSZ09\r\nST07\r\nSU06\r\n".getBytes(), CCBluetoothPrinterTest.take(socket, 23));

        socket.getInputStreamFeeder().write(("xx\u0002S,NT,+  1.500kg\r\n\u0002U,GS,-  0.25lb\r\n"
                + "\u0002O,GS,+    OL        kg\r\n\u0002S,GS,+  0.000kg\r\n").getBytes());
        await(5);
        assertEquals("false true false 1.5 kg [  1.500]", events.get(1));
        assertEquals("false false false -0.25 lb [-  0.25]", events.get(2));
        assertEquals("true false true 0.0 kg [    OL        ]", events.get(3)); // no digit: weight 0
        assertEquals("true true false 0.0 kg [  0.000]", events.get(4));

        CCKunHongBluetoothScale.disenableScale();
        assertFalse(CCKunHongBluetoothScale.getConnected());
    }
}
