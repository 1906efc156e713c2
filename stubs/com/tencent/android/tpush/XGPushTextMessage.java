// Stand-in for Tencent XG push's XGPushTextMessage (not on any registry here): a message's title,
// content and custom content, read from the push intent's extras; the other results extend it.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(Intent intent) {
        title = intent.getStringExtra(XGPushBaseReceiver.TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.CUSTOM_CONTENT);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
