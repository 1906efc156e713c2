// Stand-in for Tencent XG push's XGPushClickedResult (not on any registry here): a notification that
// was clicked or cleared, read from the push intent's extras (ACTION_TYPE, clicked when absent).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult extends XGPushTextMessage {
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;
    private final int actionType;

    XGPushClickedResult(Intent intent) {
        super(intent);
        actionType = intent.getIntExtra(XGPushBaseReceiver.ACTION_TYPE, NOTIFACTION_CLICKED_TYPE);
    }

    public int getActionType() {
        return actionType;
    }
}
