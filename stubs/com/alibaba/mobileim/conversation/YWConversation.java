// Stand-in for the OpenIM SDK (not served by any registry): one account's side of a conversation: its messages, oldest first, and unread count.
package com.alibaba.mobileim.conversation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWConversation {

    private final String ownerUserId;
    private final String conversationId;
    private final YWConversationType conversationType;
    private final YWConversationBody conversationBody;
    private final List<YWMessage> messageList = new CopyOnWriteArrayList<>();
    private volatile int unreadCount;

    /** conversationId: the peer's userId for P2P, "tribe" + tribeId for a tribe. */
    public YWConversation(String ownerUserId, String conversationId, YWConversationType conversationType, YWConversationBody conversationBody) {
        this.ownerUserId = ownerUserId;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.conversationBody = conversationBody;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public YWConversationType getConversationType() {
        return conversationType;
    }

    public YWConversationBody getConversationBody() {
        return conversationBody;
    }

    public List<YWMessage> getMessageList() {
        return messageList;
    }

    public YWMessage getLastestMessage() {
        return messageList.isEmpty() ? null : messageList.get(messageList.size() - 1);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
