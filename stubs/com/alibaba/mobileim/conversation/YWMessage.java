// Stand-in for the OpenIM SDK (not served by any registry): one message. A custom message's content is {"customize":"<json>"} and its body holds the json.
package com.alibaba.mobileim.conversation;

public class YWMessage {

    private final long msgId;
    private final String authorUserId;
    private final String content;
    private final YWMessageBody messageBody;
    private final boolean custom;
    private final long timeInMillisecond;
    private volatile boolean read;

    public YWMessage(long msgId, String authorUserId, String content, String bodyContent, boolean custom, long timeInMillisecond) {
        this.msgId = msgId;
        this.authorUserId = authorUserId;
        this.content = content;
        this.messageBody = new YWMessageBody(bodyContent);
        this.custom = custom;
        this.timeInMillisecond = timeInMillisecond;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    public String getContent() {
        return content;
    }

    public YWMessageBody getMessageBody() {
        return messageBody;
    }

    public long getTimeInMillisecond() {
        return timeInMillisecond;
    }

    /** A custom message is drawn by the chatting advice's getCustomMessageView. */
    public boolean isCustom() {
        return custom;
    }

    /** Whether a receiver has opened the conversation since the message arrived. */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
