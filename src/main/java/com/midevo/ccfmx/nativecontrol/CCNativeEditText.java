/*
 * An Android text field that, once built, fills its parent through RelativeLayout parameters and
 * drops its background, so no underline, frame or fill is drawn.
 */
package com.midevo.ccfmx.nativecontrol;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class CCNativeEditText extends EditText {

    public CCNativeEditText(Context context){
        super(context);
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setBackground(null);
        this.setBackgroundColor(Color.TRANSPARENT);//清空边线
    }

}
