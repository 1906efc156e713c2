/*
 * Feeds a discovered-tag intent to the static NFC helper and checks that the listener gets the tag
 * ID as uppercase hex. The NFC feature and listener are set, then onStart, enabling the adapter
 * and onResume run in that order before the intent.
 */
package com.midevo.ccfmx.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCNFCTest {

    @Test
    public void aTagIdReachesTheListener() {
        FMXNativeActivity host = Robolectric.setupActivity(FMXNativeActivity.class);
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        final String[] got = new String[1];
        CCNFC.setListener(text -> got[0] = text);
        CCNFC.onStart();
        // mNfcAdapter is read only after onStart, so this line expects onStart to have filled it.
        shadowOf(CCNFC.mNfcAdapter).setEnabled(true);
        CCNFC.onResume();
        // Four ID bytes give eight hex digits, two per byte, with the leading zeros of 0x05 and
        // 0x00 kept.
        Tag tag = Tag.createMockTag(new byte[]{0x05, 0x00, 0x0E, (byte) 0xAF}, new int[0], new Bundle[0], 0L);
        CCNFC.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertEquals("05000EAF", got[0]);
    }
}
