/*
 * A LinearLayout that holds one child at a time, and can set the no-move-animation bit in the
 * WindowManager.LayoutParams kept in its tag.
 */
package com.midevo.ccfmx;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class CCControlHostLayout extends LinearLayout {

  public CCControlHostLayout(Context context) {
    super(context);
  }
  
  public boolean disableMoveAnimations() {
    try {
      WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.getTag();
      if (params != null) {
        // privateFlags is reached by reflection; a missing field, a wrong tag type or no tag makes
        // this return false.
        int privateFlags = params.getClass().getField("privateFlags").getInt(params);
        params.getClass().getField("privateFlags").set(params, privateFlags | 1 << 6);// PRIVATE_FLAG_NO_MOVE_ANIMATION
        this.setTag(params);
        return true;
      }
    } catch (Exception e) {}
    return false;
  }
  
  public void setChildView(View v) {
    removeAllViews();
    addView(v);
  }
  
}
