// Stand-in for the OpenIM SDK (not served by any registry): a message's body: its text, or for a custom message the custom JSON.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {

    private final String content;
    private Object extraData;

    public YWMessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }
}
