/*
 * Checks that a VOD download source survives a Parcel round trip, and which fields are lost when
 * no psign is given.
 */
package com.tencent.rtmp.downloader.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodDownloadSourceTest {
    /**
     * Sets the overlay key and IV, writes to a parcel, rewinds to 0 and reads back through
     * CREATOR. dataAvail of 0 shows that reading consumed every byte written.
     */
    private static VodDownloadSource roundTrip(VodDownloadSource source) {
        source.setOverlayKey("key");
        source.setOverlayIv("iv");
        Parcel parcel = Parcel.obtain();
        source.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VodDownloadSource read = VodDownloadSource.CREATOR.createFromParcel(parcel);
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
        return read;
    }

    @Test
    public void parcelKeepsEverythingWithPSign() {
        // With a psign, every field comes back, including the overlay key and IV. The auth builder
        // gives the same app ID, file ID and psign.
        VodDownloadSource read = roundTrip(new VodDownloadSource(1252463788, "5285890781763144364", 3, "psign", "alice"));
        assertEquals(1252463788, read.appId);
        assertEquals("5285890781763144364", read.fileId);
        assertEquals("psign", read.pSign);
        assertEquals(3, read.getQuality());
        assertEquals("alice", read.userName);
        assertEquals("key", read.overlayKey);
        assertEquals("iv", read.overlayIv);
        assertEquals(1252463788, read.getAuthBuilder().getAppId());
        assertEquals("5285890781763144364", read.getAuthBuilder().getFileId());
        assertEquals("psign", read.getAuthBuilder().getSign());
    }

    @Test
    public void overlayIsLostWithoutPSign() {
        // With an empty psign, quality and user name still come back, but the overlay key and IV
        // read back as null.
        VodDownloadSource read = roundTrip(new VodDownloadSource(1252463788, "5285890781763144364", 2, "", "alice"));
        assertEquals(2, read.getQuality());
        assertEquals("alice", read.userName);
        assertNull(read.overlayKey);
        assertNull(read.overlayIv);
    }
}
