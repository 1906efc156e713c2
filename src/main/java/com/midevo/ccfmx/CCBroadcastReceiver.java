/*
 * Forwards every broadcast matching its filter to one listener. Actions must be added before
 * registerReceiver, since the filter is passed at registration; without a listener, broadcasts are
 * dropped.
 */
package com.midevo.ccfmx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CCBroadcastReceiver extends BroadcastReceiver {

  private CCBroadcastReceiverListener listener = null;
  private IntentFilter intentFilter = new IntentFilter();
  
  @Override
  public void onReceive(Context context, Intent intent) {
    if (listener != null)
      listener.onReceive(context, intent);
  }
  
  public void addAction(String action) {
    intentFilter.addAction(action);
  }

  public void registerReceiver(Context context) {
    context.registerReceiver(this, intentFilter);
  }
  
  public void unregisterReceiver(Context context) {
    context.unregisterReceiver(this);
  }
  
  public void setListener(CCBroadcastReceiverListener listener) {
    this.listener = listener;
  }
  
  public interface CCBroadcastReceiverListener {
    void onReceive(Context context, Intent intent);
  }

}
