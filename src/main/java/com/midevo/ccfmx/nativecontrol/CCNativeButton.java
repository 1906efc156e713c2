/*
 * A plain Android button that, once built, gives itself RelativeLayout parameters so it fills its
 * parent in both directions.
 */
package com.midevo.ccfmx.nativecontrol;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

public class CCNativeButton extends Button {

    public CCNativeButton(Context context){
        super(context);
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

}
