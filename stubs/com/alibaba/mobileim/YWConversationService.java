// Stand-in for the OpenIM SDK (not served by any registry): a kit's conversations in the in-memory cloud (YWChannel).
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;

import java.util.List;

public class YWConversationService {

    private final String userId;

    YWConversationService(String userId) {
        this.userId = userId;
    }

    /** Opened (empty) if the account has none with the tribe. */
    public YWConversation getTribeConversation(long tribeId) {
        return YWChannel.conversation(userId, YWChannel.TRIBE + tribeId);
    }

    /** Opened (empty) if the account has none with that user. */
    public YWConversation getConversationByUserId(String peerUserId) {
        return YWChannel.conversation(userId, peerUserId);
    }

    public YWConversation getConversationByConversationId(String conversationId) {
        return YWChannel.conversation(userId, conversationId);
    }

    /** Drops it with its history. */
    public void deleteConversation(YWConversation conversation) {
        YWChannel.deleteConversation(conversation);
    }

    /** Most recently active first. */
    public List<YWConversation> getConversationList() {
        return YWChannel.conversations(userId);
    }

    public int getAllUnreadCount() {
        int count = 0;
        for (YWConversation conversation : getConversationList()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    /** Zero unread; the others' messages in it count as read. */
    public void markReaded(YWConversation conversation) {
        YWChannel.markRead(conversation);
    }

    /** Sends a text message as this account into the conversation. */
    public YWMessage sendMessage(YWConversation conversation, String text) {
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            return YWChannel.sendTribeMessage(userId, ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId(), text);
        }
        return YWChannel.sendP2PMessage(userId, conversation.getConversationId(), text);
    }

    /** Run (on the thread that made the change) whenever this account's conversations, tribes or contacts change. */
    public void addConversationListener(Runnable listener) {
        YWChannel.addListener(userId, listener);
    }

    public void removeConversationListener(Runnable listener) {
        YWChannel.removeListener(listener);
    }
}
