/*
 * Reads the ID of NFC tags delivered to the host activity and passes it on as an uppercase hex
 * string. All state is static and shared: onStart must run before onResume so that the adapter and
 * the pending intent exist. onResume and onPause turn foreground dispatch on and off. onNewIntent
 * sends each tag intent through resolveIntent, dumpTagData and hexToHexString, then to the single
 * registered listener.
 */
package com.midevo.ccfmx.nfc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Parcelable;

import com.embarcadero.firemonkey.FMXNativeActivity;

import java.util.Locale;

public class CCNFC {
    public static Context mContext;
    public static NfcAdapter     mNfcAdapter;
    public static PendingIntent  mPendingIntent;

    /**
     * On devices without NFC the adapter stays null, and the status and dispatch methods check for
     * that before using it.
     */
    public static void InitNfc(Context context) {
        mContext = context;
        try {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when an adapter was found, which means the hardware exists, whether or not the user has
     * NFC switched on.
     */
    public static boolean ifNFCUse() {
        if (mNfcAdapter == null) {
            return false;
        }
        return true;
    }

    /**
     * True only when an adapter exists and NFC is switched on in the device settings.
     */
    public static boolean ifNFCEnabled() {
        if (mNfcAdapter == null) {
            return false;
        }
        return mNfcAdapter == null || mNfcAdapter.isEnabled();
    }

    /**
     * The pending intent points at the host activity's own class, so discovered tags come back to
     * it as new intents. From API level S onward a mutability flag is required, so FLAG_MUTABLE is
     * passed there and 0 on older versions.
     */
    public static void onStart() {
        //检查nfc
        InitNfc(FMXNativeActivity.getActivity());
        //设置一个pending intent这样我们就不用浪费时间用扫描到的标签了
        mPendingIntent = PendingIntent.getActivity(FMXNativeActivity.getActivity(), 0, new Intent(FMXNativeActivity.getActivity(),
                FMXNativeActivity.getActivity().getClass()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    public static void onResume() {
        // Null filters and tech lists make the foreground activity receive every tag while it is
        // resumed.
        if (mNfcAdapter != null) mNfcAdapter.enableForegroundDispatch(FMXNativeActivity.getActivity(), mPendingIntent, null, null);
    }

    public static void onPause() {
        // Must pair with onResume, because Android requires foreground dispatch to be disabled
        // before the activity is paused.
        if (mNfcAdapter != null) mNfcAdapter.disableForegroundDispatch(FMXNativeActivity.getActivity());
    }

    public static void onNewIntent(Intent intent) {
        // Only the three NFC discovery actions get through, and only while NFC is enabled. The
        // returned ID is not kept here, so results reach the caller only through the listener.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TECH_DISCOVERED
                .equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            if (mNfcAdapter != null && mNfcAdapter.isEnabled()){
                resolveIntent(intent);
            }
        }
    }

    /**
     * Returns the tag ID as hex, or "" for other actions or an empty ID. The listener is called
     * only for a non-empty ID; for example, ID bytes {0x04, 0xA2} give "04A2".
     */
    public static String resolveIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED
                .equals(action)) {
            //卡类型，
            Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String cardno = dumpTagData(tag);
            if (!cardno.isEmpty()){
                if (listener!=null) listener.onTagText(cardno);
                return cardno;
            }
            else
                return "";
        }
        return "";
    }

    private static String dumpTagData(Parcelable p) {
        // The EXTRA_TAG extra is cast directly, so it must hold a Tag.
        Tag tag = (Tag) p;
        byte[] id = tag.getId();
        return hexToHexString(id);// 卡的id
    }

    /**
     * Utility method to convert a byte array to a hexadecimal string.
     * <p/>
     * <p>
     * Behavior: bytes are converted left to right, and
     * are zero-padded to two digits. For example, the byte array containing
     * <code>{0x05, 0x00, 0x0E, 0x0F}</code> is converted to
     * the string <code>"05000E0F"</code>.
     *
     * @param bytes byte array to convert to a hex string
     * @return string containing hex values
     */
    public static String hexToHexString(byte[] bytes) {

        int mask = 0xff;
        int length = bytes.length;
        int[] unsignedBytes = new int[length];
        String[] hexPairs = new String[length];
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Masking with 0xff turns the signed byte into its unsigned value. For example, byte
            // -14 becomes 242, which gives "f2".
            unsignedBytes[i] = bytes[i] & mask;
            // convert to hex, prepend leading 0
            hexPairs[i] = Integer.toHexString(unsignedBytes[i]);
            // Pads single-digit values: 5 gives "5", which becomes "05", so every byte adds
            // exactly two characters and an empty array gives "".
            while (hexPairs[i].length() < 2) {
                hexPairs[i] = "0" + hexPairs[i];
            }
            // append
            stringBuilder.append(hexPairs[i]);
            stringBuilder.append("");
        }

        // toHexString produces lowercase, so "f2" ends up as "F2" here.
        return new String(stringBuilder).toUpperCase(Locale.getDefault());

    }

    public interface CCNFCListener{
        void onTagText(String text);
    }

    /**
     * There is one listener, replaced by each setListener call; while it is null, IDs are still
     * returned but no one is notified.
     */
    public static CCNFCListener listener;

    public static void setListener(CCNFCListener listener) {
        CCNFC.listener = listener;
    }
}
