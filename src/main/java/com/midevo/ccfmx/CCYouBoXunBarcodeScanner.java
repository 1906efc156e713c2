/*
 * Receives barcode scan results as broadcasts and controls a ScanManager device scanner. Results
 * reach the listener only between registerReceiver and unregisterReceiver. openScanner creates the
 * ScanManager, so the other scanner controls do nothing until it has run. Each decoded barcode
 * goes to the listener with error code 0 and an empty message.
 */
package com.midevo.ccfmx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.util.Log;

public class CCYouBoXunBarcodeScanner {

	private static final String SCAN_ACTION = "urovo.rcv.message";
	private ScanManager mScanManager = null;
	private String barcodeStr;
	private Context context;
	private ScanResult_Listener scanResultListener = null;
	
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			byte[] barocode = intent.getByteArrayExtra("barocode");
			
			int barocodelen = intent.getIntExtra("length", 0);
			
			byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
			
			Log.i("debug", "----codetype--" + barcodeType);

			// Drops a missing byte array or a length outside 0 to array length so the String
			// constructor stays in bounds; for example, length 12 with a 10-byte array is ignored
			// without calling the listener.
			if (barocode == null || barocodelen < 0 || barocodelen > barocode.length) {
				return;
			}

			// Decodes the bytes with the platform default charset.
			barcodeStr = new String(barocode, 0, barocodelen);
			
			if( scanResultListener != null ) scanResultListener.OnResult(0, "", barcodeStr);
		}
	};
	
	public CCYouBoXunBarcodeScanner( Context context ) {
		
		this.context = context;
	}
	
	public void setScanResultListener(ScanResult_Listener listener) {
		
		scanResultListener = listener;
	}

	
	public void initScan() {
	}

	public void registerReceiver() {
		
		IntentFilter iFilter = new IntentFilter();

		iFilter.addAction(SCAN_ACTION);

		context.registerReceiver(mScanReceiver, iFilter);

	}

	public void unregisterReceiver() {
		
		// Android throws IllegalArgumentException if the receiver is not currently registered.
		context.unregisterReceiver(mScanReceiver);
	}

	public boolean openScanner() {
		// The manager is created once and reused by later calls.
		if (mScanManager == null) {
			mScanManager = new ScanManager();
		}
		if (mScanManager != null) {
			return mScanManager.openScanner();
		}
		
		return false;
	}

	public boolean closeScanner() {
		
		if (mScanManager != null) {
			return mScanManager.closeScanner();
		}
		
		return false;
	}

	public void switchOutputMode(int mode) {
		if (mScanManager != null) {
			mScanManager.switchOutputMode(mode);
		}
	}

	public void setTriggerMode(String value) {
		if (mScanManager != null) {
			// Enum valueOf throws IllegalArgumentException for a name that is not a Triggering
			// constant and NullPointerException for null.
			mScanManager.setTriggerMode(Triggering.valueOf(value));
		}
	}

	public void startDecode() {
		if (mScanManager != null) {
			mScanManager.startDecode();
		}
	}

	public void stopDecode() {
		if (mScanManager != null) {
			mScanManager.stopDecode();
		}
	}
	
	public static interface ScanResult_Listener
	{
		public void OnResult( int errCode, String strErrMsg, String value );
	}
}
