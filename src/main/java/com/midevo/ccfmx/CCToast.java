/*
 * Shows short text toasts one at a time. The toast and its hide task are static, so every instance
 * shares them. A show while a toast exists swaps its text view and restarts the one-second hide
 * timer. The Handler is created when the class loads, so first use must be on a thread with a
 * Looper.
 */
package com.midevo.ccfmx;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class CCToast {

    private Context mContext;
    private static Toast mToast;
    private static Handler mHandler = new Handler();
    private static Runnable hideRunnable = new Runnable(){
        @Override
        public void run() {
            if (mToast != null){
                // Nulling the toast makes the next show build a fresh one.
                mToast.cancel();
                mToast = null;
            }
        }
    };

    public CCToast(Context context) {
        mContext = context;
    }

    public void show(String text) {
        TextView toastView = new TextView(this.mContext.getApplicationContext());
        toastView.setText(text);
        toastView.setBackgroundColor(Color.BLACK);
        toastView.setPadding(10,10,10,10);
        if (mToast != null){
            // The pending hide is dropped and the shown toast takes the new text.
            mHandler.removeCallbacks(hideRunnable);
            mToast.setView(toastView);
        }else {
            mToast = new Toast(this.mContext.getApplicationContext());
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM, 0, 150);
            mToast.setView(toastView);
        }
        // Each call queues the hide 1000 ms later.
        mHandler.postDelayed(hideRunnable, 1000);
        mToast.show();
    }
}
