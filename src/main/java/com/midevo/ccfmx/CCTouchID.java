/*
 * Wraps the platform fingerprint API. The manager is looked up once in the constructor and stays
 * null if that lookup throws; then the two fingerprint checks return false and authenticate does
 * nothing. authenticate starts a scan only when hardware is present and a fingerprint is enrolled;
 * otherwise no callback ever fires. The fixed callback relays each result to the Listener read at
 * that moment, and cancel stops the latest scan through its CancellationSignal.
 */
package com.midevo.ccfmx;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class CCTouchID {

    private Context context;
    private Listener listener;
    /**
     * Set by each authenticate. A second call replaces it, so cancel reaches only the latest scan.
     * It is not cleared when a scan ends by itself.
     */
    private CancellationSignal mCancellationSignal = null;
    private FingerprintManager mFingerprintManager =null;
    private FingerprintManager.AuthenticationCallback callback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (listener != null) {
                listener.onAuthenticationSucceeded();
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            if (listener != null) {
                // The platform's CharSequence message is converted to String for the listener.
                // With no listener, the result is dropped.
                listener.onAuthenticationError(errMsgId, errString.toString());
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            if (listener != null) {
                listener.onAuthenticationHelp(helpMsgId, helpString.toString());
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if (listener != null) {
                listener.onAuthenticationFailed();
            }
        }
    };

    public CCTouchID(Context context) {
        this.context = context;
        mFingerprintManager = getFingerprintManager();
    }

    public boolean isHardwareDetected() {
        boolean result = false;
        if (mFingerprintManager != null){
            result = mFingerprintManager.isHardwareDetected();
        }
        return result;
    }

    public boolean isKeyguardSecure(){
        boolean result = false;
        // getSystemService with a class argument needs API level 23 or later.
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        if (keyguardManager != null){
            result = keyguardManager.isKeyguardSecure();
        }
        return result;
    }

    public boolean hasEnrolledFingerprints(){
        boolean result = false;
        if (mFingerprintManager != null){
            result = mFingerprintManager.hasEnrolledFingerprints();
        }
        return result;
    }

    public void authenticate() {
        if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()){
            mCancellationSignal = new CancellationSignal();
            // No crypto object and flags 0, so a success means only that an enrolled finger
            // matched.
            mFingerprintManager.authenticate(null, mCancellationSignal, 0, callback, null);
        }
    }

    public void cancel() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    private FingerprintManager getFingerprintManager(){
        FingerprintManager fingerprintManager = null;
        try{
            fingerprintManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
        }catch (Throwable e){
        }
        return fingerprintManager;
    }

    /**
     * May be set or changed after authenticate; the callback reads it when each result arrives.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener{
        public void onAuthenticationSucceeded();
        public void onAuthenticationError(int errorCode, String errString);
        public void onAuthenticationHelp(int helpCode, String helpString);
        public void onAuthenticationFailed();
    }
}
