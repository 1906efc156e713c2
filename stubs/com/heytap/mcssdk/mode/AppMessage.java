// Stand-in for the Oppo (HeyTap) push message: the title and content the push server sent.
package com.heytap.mcssdk.mode;

public class AppMessage {

    private final String title;
    private final String content;

    public AppMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
