/*
 * Drives CCFujitsuPrinter end to end over a shadowed Bluetooth RFCOMM socket. It scans by
 * delivering one found-device broadcast, connects to that device, and a daemon reader thread then
 * copies every byte written to the socket into a shared buffer. The test calls the private
 * page-printing methods by reflection on small bitmaps and checks their exact command bytes, then
 * uses the MPL3000Printer instance for a page description, the send budget and bitmap commands.
 * next() removes bytes from the front of the buffer, so each assertion consumes exactly what the
 * calls before it sent, in order.
 */
package com.midevo.ccfmx.fujitsu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.midevo.ccfmx.CCBluetooth;
import com.midevo.ccfmx.fujitsu.bluelibrary.BlueBean;
import com.midevo.ccfmx.fujitsu.bluelibrary.bmp.MPL3000Printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCFujitsuPrinterTest {
    static final String MAC = "00:11:22:33:44:77";
    /**
     * Shared by the reader thread, which appends, and next(), which consumes; both lock on it.
     */
    final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    /** Takes the next n bytes that reached the printer. */
    byte[] next(int n) throws InterruptedException {
        // Waits up to about 5 seconds (500 x 10 ms) for n bytes; on timeout it returns what has
        // arrived, so a short array then fails the comparison.
        for (int i = 0; i < 500 && sent.size() < n; i++)
            Thread.sleep(10);
        synchronized (sent) {
            byte[] all = sent.toByteArray();
            sent.reset();
            // Keeps any bytes past the first n for the next call: with 30 buffered and n = 27, the
            // last 3 stay.
            sent.write(all, Math.min(n, all.length), Math.max(0, all.length - n));
            return Arrays.copyOf(all, Math.min(n, all.length));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps drawn as on a device
    public void scansConnectsAndPrintsPagesThroughTheSharedConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CCFujitsuPrinter printer = new CCFujitsuPrinter(app);
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        printer.startScanDevices();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // The found-device broadcast is delivered on the main looper, so it has to be idled before
        // the scan stops and the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        printer.stopScanDevices();
        List<BlueBean> devices = printer.getScanedDevices();
        assertEquals(1, devices.size());
        assertEquals(0, printer.openConnection(devices.get(0)));
        // The bytes the printer writes are read from this socket's output-stream sink.
        final InputStream sink = shadowOf(found.createRfcommSocketToServiceRecord(CCBluetooth.SPP_UUID)).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            try {
                // read blocks until data arrives; -1 or the exception thrown on close ends the
                // thread.
                for (int b; (b = sink.read()) != -1; )
                    synchronized (sent) { sent.write(b); }
            } catch (Exception e) {
                // socket closed
            }
        });
        // A daemon thread still blocked on read cannot keep the JVM alive after the test.
        reader.setDaemon(true);
        reader.start();

        // The PDF pages render on a device only; from the page bitmap on, the job runs here.
        int[] pixels = new int[8 * 24];
        // An 8x24 image, white except column 2, which is black in every row.
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = i % 8 == 2 ? 0xFF000000 : 0xFFFFFFFF;
        // saveBmp with page 9 writes 9.bmp in the cache directory, the path built below.
        ReflectionHelpers.callInstanceMethod(printer, "saveBmp",
                ClassParameter.from(Bitmap.class, Bitmap.createBitmap(pixels, 8, 24, Bitmap.Config.ARGB_8888)),
                ClassParameter.from(int.class, 9));
        String bmp = new File(app.getCacheDir(), "9.bmp").getPath(); // page images go to the cache
        try {
            ReflectionHelpers.callInstanceMethod(printer, "printOKIBmp", ClassParameter.from(String.class, bmp),
                    ClassParameter.from(long.class, 0L), ClassParameter.from(int.class, 720));
            // The black column's 24 rows give three all-set bytes.
            byte[] ff = {-1, -1, -1};
            assertArrayEquals(new byte[] {27, 0x36, 27, 70, 0, 6, 27, 0x25, 57, 0, 0x10, 0x1B, 0x25, 0x36, 0, 2,
                    0x1B, 0x25, 0x31, 0, 1, -1, -1, -1, 13, 10, 12}, next(27));
            ReflectionHelpers.callInstanceMethod(printer, "printLQBmp", ClassParameter.from(String.class, bmp),
                    ClassParameter.from(long.class, 0L), ClassParameter.from(int.class, 720));
            // 48 bytes: the 19-byte header, eight 3-byte columns from offset 19 to 42, then the
            // 5-byte trailer at 43; unset columns stay zero as blank.
            byte[] lq = new byte[48];
            System.arraycopy(new byte[] {0x1B, 0x33, 0x18, 27, 40, 67, 2, 0, 16, 14, 27, 0x24, 0, 0, 27, 42, 39, 8, 0},
                    0, lq, 0, 19);
            // Offset 19 + 6 makes the black data the third column, matching x = 2.
            System.arraycopy(ff, 0, lq, 19 + 6, 3);
            System.arraycopy(new byte[] {13, 10, 27, 50, 12}, 0, lq, 43, 5);
            assertArrayEquals(lq, next(48));
            // ESC * 33 of a 24-bit BMP: orange (gray 147) stays blank, black prints; only the command is sent
            ReflectionHelpers.callInstanceMethod(printer, "saveBmp", ClassParameter.from(Bitmap.class,
                    Bitmap.createBitmap(new int[] {0xFFFF7800, 0xFF000000}, 2, 1, Bitmap.Config.ARGB_8888)),
                    ClassParameter.from(int.class, 9));
            MPL3000Printer.getInstance(app).print_ESC_Bitmap(new FileInputStream(bmp));
            assertArrayEquals(new byte[] {27, 42, 33, 2, 0, 0, 0, 0, -128, 0, 0, 27, 74, 0, 13}, next(15));
        } finally {
            // Deleted in finally, so a failed assertion does not leave the page in the cache.
            new File(bmp).delete();
        }

        MPL3000Printer mpl = MPL3000Printer.getInstance(app);
        mpl.send_byte(new byte[36 * 1024]); // past the 35 KB budget: dropped
        mpl.NFCP_createPage(400, 240); // a new page, a new budget
        mpl.NFCP_setText(10, 20, "Hi", 0, 0, false, false);
        Bitmap dot = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        dot.eraseColor(0xFFFFFFFF);
        dot.setPixel(0, 0, 0xFF000000);
        mpl.image(0, 0, dot);
        mpl.NFCP_printPage(0, 1);
        // X marks the end, so the page check also proves that nothing came between, not even the
        // 36 KB block dropped above.
        mpl.send_str("X");
        String page = "! 0 200 200 240 1\r\nIN-DOTS\r\nPW 400\r\nPH 240\r\nTEXT 55 0 10 20 Hi\r\nSETBOLD  0\r\n"
                + "SET-TEXT-REVERSE 0\r\nEG 1 1 0 0 80\r\nFORM\r\nPRINT\r\nX";
        assertEquals(page, new String(next(page.length()), "GB18030"));
        // CG: a 4-dot bitmap's padding prints blank; one over 15 KB sends no header without its data
        mpl.NFCP_printBitmap(0, 0, Bitmap.createBitmap(new int[] {0xFF000000, -1, -1, -1}, 4, 1,
                Bitmap.Config.ARGB_8888), false);
        mpl.NFCP_printBitmap(0, 0, Bitmap.createBitmap(575, 230, Bitmap.Config.ARGB_8888), false);
        mpl.send_str("X");
        // 14 bytes: the CG header, one data byte 0x80 with only the first of its eight bits set
        // for the one black pixel, then X; the 575x230 bitmap adds nothing.
        assertArrayEquals("CG 1 1 0 0  \u0080X".getBytes("ISO-8859-1"), next(14));
        // Gives late bytes time to arrive; none may be left.
        Thread.sleep(200);
        assertEquals(0, sent.size());
    }
}
