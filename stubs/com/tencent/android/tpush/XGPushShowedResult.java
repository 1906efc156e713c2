// Stand-in for Tencent XG push's XGPushShowedResult (not on any registry here): a notification that was
// shown, read from the push intent's extras.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult extends XGPushTextMessage {
    XGPushShowedResult(Intent intent) {
        super(intent);
    }
}
