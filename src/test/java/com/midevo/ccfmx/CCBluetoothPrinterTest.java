/*
 * Connects CCBluetoothPrinter to a Robolectric Bluetooth socket and compares the exact bytes it
 * writes for init, alignment, raw commands, text, two-column lines and a bitmap. The take helper
 * reads the socket's output and answers each GS r 1 status query with one byte, so printing can go
 * on past the query. Reads poll with a ten-second deadline instead of blocking. The picture is
 * read on a separate executor that starts before printPicture, so its status query can be answered
 * while printPicture runs.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CCBluetoothPrinterTest {

    /** Reads n bytes from the socket; answers each status query (GS r 1) with one byte. */
    public static byte[] take(ShadowBluetoothSocket socket, int n) throws Exception {
        InputStream sink = socket.getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // After 10 s it returns whatever arrived, so a short write fails the array comparison
        // instead of hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < n && System.currentTimeMillis() < end) {
            // available() is checked first so that read() never blocks past the deadline.
            if (sink.available() == 0) {
                Thread.sleep(5);
                continue;
            }
            got.write(sink.read());
            byte[] b = got.toByteArray();
            int l = b.length;
            // The last three bytes are checked after each byte read, so each GS r 1 (1D 72 01) is
            // answered exactly once, as soon as it completes.
            if (l >= 3 && b[l - 3] == 0x1D && b[l - 2] == 0x72 && b[l - 1] == 0x01)
                socket.getInputStreamFeeder().write(0x12);
        }
        return got.toByteArray();
    }

    @Test
    public void connectsByMacAndPrintsTextColumnsRawBytesAndPicture() throws Exception {
        BluetoothAdapter.getDefaultAdapter().enable();
        CCBluetoothPrinter printer = new CCBluetoothPrinter(RuntimeEnvironment.getApplication());
        final LinkedBlockingQueue<Integer> connected = new LinkedBlockingQueue<>();
        printer.setPrinterListener(new CCBluetoothPrinter.PrinterListener() {
            public void onBluetoothPrinterConnectiong(String address) {}
            public void onBluetoothPrinterConnected(String address, int err) { connected.add(err); }
        });
        printer.connectBluetoothDevice("00:11:22:33:44:55");
        // The connection result arrives through the listener; error 0 within 10 s means the
        // connection succeeded.
        assertEquals(0, (int) connected.poll(10, TimeUnit.SECONDS));
        // The socket is taken from the printer's private field so the test can use its shadow's
        // streams.
        ShadowBluetoothSocket socket = shadowOf((BluetoothSocket) ReflectionHelpers.getField(printer, "bluetoothSocket"));

        printer.initPrinter();
        printer.printAlignment(1);
        printer.printRawBytes(new byte[] {0x1B, 0x45, 0x01});
        printer.printText("Hi\n");
        printer.printTwoColumn("Tea", "9.5");
        // Expected stream: ESC @, ESC a 1, the raw bytes, the text, the left column, then ESC $
        // with a two-byte position and the right column; the position 384 - 36 = 348 splits into a
        // low byte of 92 (the byte cast keeps 348's low 8 bits) and a high byte of 1.
        byte[] expected = {0x1B, 0x40, 0x1B, 0x61, 1, 0x1B, 0x45, 1, 'H', 'i', '\n', 'T', 'e', 'a',
                0x1B, 0x24, (byte) (384 - 36), 1, '9', '.', '5'};
        assertArrayEquals(expected, take(socket, expected.length));
        // a long CJK item name: 100 bytes of GBK, then the price at its position
        String name = "价".repeat(50);
        printer.printTwoColumn(name, "9.5");
        // Expects the 100 name bytes followed by the same 7 bytes as the first line's ESC $ and
        // price, so the price position stays the same for a long name.
        byte[] got = take(socket, 107);
        assertArrayEquals(name.getBytes("GBK"), Arrays.copyOf(got, 100));
        assertArrayEquals(Arrays.copyOfRange(expected, 14, 21), Arrays.copyOfRange(got, 100, 107));

        // 16 x 8 dots, left half black: each row is one GS v 0 line of FF 00
        int[] pixels = new int[16 * 8];
        // In each 16-pixel row the first 8 pixels are black and the last 8 white.
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = i % 16 < 8 ? 0xFF000000 : 0xFFFFFFFF;
        // The expected length is 3 for the query, 8 rows of 10 bytes, 5 trailing bytes and 1 for
        // 'X', which makes 89.
        Future<byte[]> reply = Executors.newSingleThreadExecutor().submit(() -> take(socket, 3 + 8 * 10 + 5 + 1));
        printer.printPicture(Bitmap.createBitmap(pixels, 16, 8, Bitmap.Config.ARGB_8888), 16, 0);
        printer.printText("X"); // after the picture, not inside it
        byte[] sent = reply.get();
        assertEquals('X', sent[88]);
        assertArrayEquals(new byte[] {0x1D, 0x72, 1}, Arrays.copyOfRange(sent, 0, 3));
        // Each row is GS v 0 with mode 0, a width of 2 bytes (16 dots) and a height of 1 line,
        // then FF for the black half and 00 for the white half.
        for (int row = 0; row < 8; row++)
            assertArrayEquals(new byte[] {0x1D, 0x76, 0x30, 0, 2, 0, 1, 0, (byte) 0xFF, 0},
                    Arrays.copyOfRange(sent, 3 + row * 10, 13 + row * 10));
        // After the rows come another status query and ESC @, and only then the 'X' at offset 88.
        assertArrayEquals(new byte[] {0x1D, 0x72, 1, 0x1B, 0x40}, Arrays.copyOfRange(sent, 83, 88));
    }
}
