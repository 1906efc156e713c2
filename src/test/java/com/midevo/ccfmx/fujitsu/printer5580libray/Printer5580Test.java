/*
 * Tests Printer5580 and its USBConnectDriver against a Robolectric USB manager that holds one fake
 * printer device. Each test starts from fresh singletons, and the printer reports its connection
 * states to a main-looper handler that records them in states. Tests connect, wait for CON_CODE to
 * become SUCCESS, call printer methods (private ones by reflection) and read the bytes the shadow
 * connection received. Other tests cover the BMP header writers, rendering a PDF page with a
 * mocked PdfiumCore, connecting on an attach broadcast, and refusing when the interface cannot be
 * claimed.
 */
package com.midevo.ccfmx.fujitsu.printer5580libray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.shockwave.pdfium.PdfiumCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Printer5580Test {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gets each handler message's obj in delivery order; tests compare it with the expected state
     * sequence.
     */
    final List<Object> states = new ArrayList<>();
    Printer5580 printer;

    @Before
    public void freshSingletons() {
        // Both classes keep a static instance; clearing them and resetting CON_CODE to ERROR stops
        // one test's connection from carrying into the next.
        ReflectionHelpers.setStaticField(USBConnectDriver.class, "instance", null);
        ReflectionHelpers.setStaticField(Printer5580.class, "instance", null);
        Printer5580.CON_CODE = Printer5580.ERROR;
        // The handler runs on the main looper, so states fill only when that looper is idled.
        printer = Printer5580.getInstance(app, new Handler(Looper.getMainLooper(), msg -> states.add(msg.obj)));
    }

    static UsbDevice printerDevice() {
        // One interface with a bulk IN endpoint 0x81 and a bulk OUT endpoint 0x02, 64-byte
        // packets; class 7 is the USB printer class.
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        usbInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        // Vendor 0x04C5 with product 0x1234 is the pair enumDevice has to match, as the last test
        // shows with 0x4321.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x04C5, 0x1234, 0, 0, 0, "FUJITSU", "DPK5580", "1.0",
                new UsbConfiguration[] {configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    void awaitConnected() throws InterruptedException {
        // Polls for up to about 5 seconds, idling the main looper each round so the handler can
        // run.
        for (int i = 0; i < 500 && Printer5580.CON_CODE != Printer5580.SUCCESS; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle delivers any state message posted just as CON_CODE changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Printer5580.SUCCESS, Printer5580.CON_CODE);
    }

    InputStream sent() {
        // Reads the driver's private connection field; its shadow records every outgoing write in
        // order.
        UsbDeviceConnection connection = ReflectionHelpers.getField(USBConnectDriver.getInstance(app), "connection");
        return shadowOf(connection).getOutgoingDataStream();
    }

    static byte[] read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        // read may return fewer bytes than asked for, so it loops until n are in.
        for (int off = 0; off < n; )
            off += in.read(b, off, n - off);
        return b;
    }

    @Test
    public void connectsOverUsbAndSendsCommandsTextAndPageSettings() throws Exception {
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(printerDevice(), true);
        printer.initPrinter();
        awaitConnected();
        // Exactly DURING then SUCCESS: one connection attempt and no other states.
        assertEquals(List.of(Printer5580.DURING, Printer5580.SUCCESS), states);

        assertTrue(printer.writeOut(new byte[] {27, 64}));
        assertTrue(printer.writeOut("AB", 300, 10, Printer5580.MODE_O));
        printer.setPageLength(11, Printer5580.MODE_O);
        printer.setPageLength(11, Printer5580.MODE_L);
        printer.postPaperCuttingCode();
        // The text call sends 300 as 1, 44 (1 x 256 + 44) and 10 as its own byte before the text
        // and its CR.
        assertArrayEquals(new byte[] {27, 64, 0x1B, 0x25, 0x35, 10, 0x1B, 0x25, 0x36, 1, 44, 'A', 'B', 0x0D,
                27, 54, 27, 70, 6, 6, 0, 27, 67, 0, 11, 0, 12}, read(sent(), 27));
        assertEquals("00 ", printer.getStatus());
    }

    @Test
    public void sendsTheBitmapPageAndNothingAfterItsFormFeed() throws Exception {
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(printerDevice(), true);
        printer.initPrinter();
        awaitConnected();
        // 24 rows of 8 pixels at 3 bytes make 24 bytes a row, a multiple of 4, so rows need no
        // padding after the 54-byte header.
        byte[] bmp = new byte[54 + 8 * 3 * 24]; // 8 x 24, 24 bits: white with one black pixel
        Arrays.fill(bmp, 54, bmp.length, (byte) -1);
        // Only the signature, width at 0x12, height at 0x16 and bit depth at 0x1C are set; every
        // other header byte is zero.
        bmp[0] = 'B'; bmp[1] = 'M'; bmp[0x12] = 8; bmp[0x16] = 24; bmp[0x1c] = 24;
        // BMP rows are stored bottom-up, so file row 23 is the top row, and bytes 6 to 8 of it are
        // pixel x = 2.
        Arrays.fill(bmp, 54 + 23 * 24 + 6, 54 + 23 * 24 + 9, (byte) 0);
        File file = File.createTempFile("page", ".bmp");
        Files.write(file.toPath(), bmp);
        ReflectionHelpers.callInstanceMethod(printer, "printOKIBmp", ClassParameter.from(String.class, file.getPath()),
                ClassParameter.from(long.class, 0L));
        file.delete();
        assertArrayEquals(new byte[] {27, 37, 57, 0, 16, 27, 37, 54, 0, 2, 27, 37, 49, 0, 1, -128, 0, 0, 13, 10, 12},
                read(sent(), 21));
        assertEquals(0, sent().available());
    }

    @Test
    public void opensThePrinterWhenItIsAttached() throws Exception {
        // The driver exists before the broadcast, and the connection then follows from the
        // broadcast alone, with no initPrinter call.
        USBConnectDriver.getInstance(app);
        UsbDevice device = printerDevice();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        awaitConnected();
    }

    @Test
    public void writesTheLittleEndianBmpHeader() throws Exception {
        File file = File.createTempFile("page", ".bmp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            printer.writeWord(out, 0x4D42);
            printer.writeDword(out, 0x12345678L);
            printer.writeLong(out, -2);
        }
        // Little-endian: 0x4D42 gives 42 4D, which is 'B' 'M'; 0x12345678 gives 78 56 34 12; -2
        // gives FE FF FF FF.
        assertArrayEquals(new byte[] {'B', 'M', 0x78, 0x56, 0x34, 0x12, -2, -1, -1, -1}, Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesTheWholeA4PageAndPrintsNoOldPageForAMissingPdf() throws Exception {
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(printerDevice(), true);
        printer.initPrinter();
        awaitConnected();
        File pdf = new File(app.getCacheDir(), "page.pdf");
        // Only a header is written; every PdfiumCore built inside the block below is a mock.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        try (MockedConstruction<PdfiumCore> cores = mockConstruction(PdfiumCore.class, (core, context) -> {
            when(core.getPageWidthPoint(any(), eq(0))).thenReturn(595); // A4, in points
            when(core.getPageHeightPoint(any(), eq(0))).thenReturn(842);
            doAnswer(call -> { // pdfium paints the area it is asked to draw: white for a blank page
                Canvas canvas = new Canvas((Bitmap) call.getArgument(1));
                // Arguments 5 and 6 are the width and height asked for; only that area turns
                // white, so a white bottom-right pixel shows the whole 595 x 842 page was
                // requested.
                canvas.clipRect(0, 0, (int) call.getArgument(5), (int) call.getArgument(6));
                canvas.drawColor(Color.WHITE);
                return null;
            }).when(core).renderPageBitmap(any(), any(), eq(0), eq(0), eq(0), anyInt(), anyInt());
        })) {
            ReflectionHelpers.callInstanceMethod(printer, "pdf2bmp", ClassParameter.from(String.class, pdf.getPath()));
        }
        Bitmap page = BitmapFactory.decodeFile(printer.BMP_PATH);
        assertEquals(Color.WHITE, page.getPixel(page.getWidth() - 1, page.getHeight() - 1));
        // A missing PDF must send nothing, so the page saved above is not printed again.
        printer.printPDFPaper(new File(app.getCacheDir(), "none.pdf").getPath(), Printer5580.MODE_O);
        assertEquals(0, sent().available());
    }

    @Implements(UsbDeviceConnection.class)
    public static class ShadowTakenInterface extends ShadowUsbDeviceConnection {
        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
            return false;
        }
    }

    @Test
    @Config(shadows = ShadowTakenInterface.class)
    public void findsNoOtherPrinterAndDoesNotConnectToATakenInterface() {
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(printerDevice(), true);
        USBConnectDriver driver = USBConnectDriver.getInstance(app);
        // An unknown product id gets this message back.
        assertEquals("no device attached", driver.enumDevice(0x04C5, 0x4321));
        driver.enumDevice(0x04C5, 0x1234);
        // The claim fails, so openConnection returns false and no state reaches the handler, even
        // after idling.
        assertFalse(driver.openConnection());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), states);
    }
}
