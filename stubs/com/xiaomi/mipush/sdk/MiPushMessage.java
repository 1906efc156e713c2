// Stand-in for the Xiaomi MiPush message: the title and content the push server sent.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String title;
    private final String content;

    public MiPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", content=" + content + "}";
    }
}
