// Stand-in for the OpenIM SDK (not served by any registry): the IM cloud itself, in memory, one per process.
package com.alibaba.mobileim;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.contact.YWAppContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared by every kit in the process. Its public methods are what the cloud offers server-side (the backend's system
 * messages, tests).
 */
public final class YWChannel {

    static final String TRIBE = "tribe";

    private static final Set<String> ONLINE = new HashSet<>();
    private static final Map<String, YWProfileInfo> PROFILES = new HashMap<>();
    /** Per account, its conversations by id, least recently active first. */
    private static final Map<String, LinkedHashMap<String, YWConversation>> CONVERSATIONS = new HashMap<>();
    private static final Map<Long, YWTribe> TRIBES = new HashMap<>();
    private static final Map<Long, List<String>> MEMBERS = new HashMap<>();
    /** Listener -> the account whose changes it is told. */
    private static final Map<Runnable, String> LISTENERS = new ConcurrentHashMap<>();
    private static long lastMsgId;
    private static long lastTribeId = System.currentTimeMillis() / 1000;

    private YWChannel() {
    }

    // ---- server side

    /** A text message from one account to another, as if fromUserId had sent it. */
    public static YWMessage sendP2PMessage(String fromUserId, String toUserId, String text) {
        return sendP2P(fromUserId, toUserId, text, text, false);
    }

    /** A custom message (content {"customize":customize}, body content customize), e.g. a system notice. */
    public static YWMessage sendCustomMessage(String fromUserId, String toUserId, String customize) {
        JSONObject content = new JSONObject();
        content.put("customize", customize);
        return sendP2P(fromUserId, toUserId, content.toJSONString(), customize, true);
    }

    /** A text message to every member of the tribe (and the sender's own side). */
    public static YWMessage sendTribeMessage(String fromUserId, long tribeId, String text) {
        YWMessage message;
        Map<String, YWConversation> sides = new LinkedHashMap<>();
        synchronized (YWChannel.class) {
            message = newMessage(fromUserId, text, text, false);
            Set<String> accounts = new LinkedHashSet<>(members(tribeId));
            accounts.add(fromUserId);
            for (String userId : accounts) {
                YWConversation conversation = conversation(userId, TRIBE + tribeId);
                append(conversation, message, !userId.equals(fromUserId));
                sides.put(userId, conversation);
            }
        }
        for (Map.Entry<String, YWConversation> side : sides.entrySet()) {
            arrived(side.getKey(), side.getValue(), message);
        }
        return message;
    }

    /** The nick and avatar URL the cloud gives for an account (what a backend imports). */
    public static synchronized void setUserProfile(String userId, String nick, String icon) {
        YWProfileInfo profile = new YWProfileInfo();
        profile.userId = userId;
        profile.nick = nick;
        profile.icon = icon;
        PROFILES.put(userId, profile);
        changed(userId);
    }

    /** Ends a tribe: its members lose it and its conversation. */
    public static synchronized void dismissTribe(long tribeId) {
        for (String userId : new ArrayList<>(members(tribeId))) {
            removeMember(tribeId, userId);
        }
        TRIBES.remove(tribeId);
        MEMBERS.remove(tribeId);
    }

    /**
     * A tribe the backend keeps (e.g. the all-staff group): made with that id, name and owner if the cloud has none
     * with an owner yet, renamed otherwise; the users join it.
     */
    public static synchronized void importTribe(long tribeId, String tribeName, String masterId, Collection<String> userIds) {
        YWTribe tribe = TRIBES.get(tribeId);
        if (tribe == null || tribe.getMasterId() == null) {
            TRIBES.put(tribeId, new YWTribe(tribeId, tribeName, null, masterId));
        } else {
            tribe.setTribeName(tribeName);
        }
        addMembers(tribeId, userIds);
    }

    /** Forgets everything (logins, profiles, messages, tribes, the screens listening), as a fresh cloud. */
    public static synchronized void reset() {
        LISTENERS.clear();
        ONLINE.clear();
        PROFILES.clear();
        CONVERSATIONS.clear();
        TRIBES.clear();
        MEMBERS.clear();
    }

    // ---- kit side

    /**
     * Puts the account online. The cloud holds no passwords (the backend that would import its accounts is not
     * part of this stand-in), so the password is not checked.
     */
    static synchronized void login(String userId) {
        ONLINE.add(userId);
    }

    static synchronized void logout(String userId) {
        ONLINE.remove(userId);
    }

    static synchronized boolean isOnline(String userId) {
        return ONLINE.contains(userId);
    }

    /** The account's conversation of that id (a peer's userId, or "tribe" + id), opened if it has none. */
    static synchronized YWConversation conversation(String userId, String conversationId) {
        LinkedHashMap<String, YWConversation> conversations = CONVERSATIONS.get(userId);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            CONVERSATIONS.put(userId, conversations);
        }
        YWConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            if (conversationId.startsWith(TRIBE)) {
                YWTribe tribe = tribe(Long.parseLong(conversationId.substring(TRIBE.length())));
                conversation = new YWConversation(userId, conversationId, YWConversationType.Tribe, new YWTribeConversationBody(tribe));
            } else {
                YWProfileInfo profile = PROFILES.get(conversationId);
                YWIMKit kit = YWAPI.getKit(userId);
                YWAppContact contact = new YWAppContact(conversationId, kit == null ? null : kit.getIMCore().getAppKey(),
                        profile == null ? null : profile.nick, profile == null ? null : profile.icon);
                conversation = new YWConversation(userId, conversationId, YWConversationType.P2P, new YWP2PConversationBody(contact));
            }
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    /** The account's conversations, most recently active first. */
    static synchronized List<YWConversation> conversations(String userId) {
        List<YWConversation> list = new ArrayList<>();
        if (CONVERSATIONS.containsKey(userId)) {
            list.addAll(CONVERSATIONS.get(userId).values());
        }
        Collections.reverse(list);
        return list;
    }

    /** Drops the conversation and its history from its account; a later one with the peer starts empty. */
    static synchronized void deleteConversation(YWConversation conversation) {
        LinkedHashMap<String, YWConversation> conversations = CONVERSATIONS.get(conversation.getOwnerUserId());
        if (conversations != null && conversations.get(conversation.getConversationId()) == conversation) {
            conversations.remove(conversation.getConversationId());
        }
        changed(conversation.getOwnerUserId());
    }

    /** Zero unread, and the messages others wrote in it read. */
    static void markRead(YWConversation conversation) {
        conversation.setUnreadCount(0);
        for (YWMessage message : conversation.getMessageList()) {
            if (!conversation.getOwnerUserId().equals(message.getAuthorUserId())) {
                message.setRead(true);
            }
        }
    }

    /** The account's profile; nick defaults to the userId and icon to "". */
    static synchronized YWProfileInfo profile(String userId) {
        YWProfileInfo known = PROFILES.get(userId);
        YWProfileInfo profile = new YWProfileInfo();
        profile.userId = userId;
        profile.nick = known == null || known.nick == null ? userId : known.nick;
        profile.icon = known == null || known.icon == null ? "" : known.icon;
        return profile;
    }

    /** The tribe of that id, opened with no owner and no name if the cloud has none yet. */
    static synchronized YWTribe tribe(long tribeId) {
        YWTribe tribe = TRIBES.get(tribeId);
        if (tribe == null) {
            tribe = new YWTribe(tribeId, null, null, null);
            TRIBES.put(tribeId, tribe);
        }
        return tribe;
    }

    static synchronized YWTribe createTribe(String creatorId, YWTribeCreationParam param) {
        long tribeId = ++lastTribeId;
        while (TRIBES.containsKey(tribeId)) {
            tribeId = ++lastTribeId;
        }
        YWTribe tribe = new YWTribe(tribeId, param.getTribeName(), param.getNotice(), creatorId);
        TRIBES.put(tribeId, tribe);
        List<String> userIds = new ArrayList<>();
        userIds.add(creatorId);
        userIds.addAll(param.getUsers());
        addMembers(tribeId, userIds);
        return tribe;
    }

    static synchronized void addMembers(long tribeId, Collection<String> userIds) {
        tribe(tribeId);
        List<String> members = members(tribeId);
        for (String userId : userIds) {
            if (!members.contains(userId)) {
                members.add(userId);
                conversation(userId, TRIBE + tribeId);
                changed(userId);
            }
        }
    }

    static synchronized void removeMember(long tribeId, String userId) {
        members(tribeId).remove(userId);
        LinkedHashMap<String, YWConversation> conversations = CONVERSATIONS.get(userId);
        if (conversations != null) {
            conversations.remove(TRIBE + tribeId);
        }
        changed(userId);
    }

    static synchronized void modifyTribe(long tribeId, String tribeName, String notice) {
        YWTribe tribe = tribe(tribeId);
        if (tribeName != null) {
            tribe.setTribeName(tribeName);
        }
        if (notice != null) {
            tribe.setTribeNotice(notice);
        }
        for (String userId : members(tribeId)) {
            changed(userId);
        }
    }

    /** The tribes the account is a member of. */
    static synchronized List<YWTribe> tribesOf(String userId) {
        List<YWTribe> tribes = new ArrayList<>();
        for (Map.Entry<Long, List<String>> entry : MEMBERS.entrySet()) {
            if (entry.getValue().contains(userId)) {
                tribes.add(tribe(entry.getKey()));
            }
        }
        return tribes;
    }

    static synchronized boolean isMember(long tribeId, String userId) {
        return members(tribeId).contains(userId);
    }

    static synchronized List<YWTribeMember> membersOf(long tribeId) {
        tribe(tribeId);
        List<YWTribeMember> members = new ArrayList<>();
        for (String userId : members(tribeId)) {
            members.add(new YWTribeMember(userId));
        }
        return members;
    }

    static void addListener(String userId, Runnable listener) {
        LISTENERS.put(listener, userId);
    }

    static void removeListener(Runnable listener) {
        LISTENERS.remove(listener);
    }

    /** Tells the account's listeners that its conversations, tribes or contacts changed. */
    static void changed(String userId) {
        for (Map.Entry<Runnable, String> entry : LISTENERS.entrySet()) {
            if (entry.getValue().equals(userId)) {
                entry.getKey().run();
            }
        }
    }

    private static List<String> members(long tribeId) {
        List<String> members = MEMBERS.get(tribeId);
        if (members == null) {
            members = new ArrayList<>();
            MEMBERS.put(tribeId, members);
        }
        return members;
    }

    private static YWMessage sendP2P(String fromUserId, String toUserId, String content, String bodyContent, boolean custom) {
        YWMessage message;
        YWConversation sent;
        YWConversation received;
        synchronized (YWChannel.class) {
            message = newMessage(fromUserId, content, bodyContent, custom);
            sent = conversation(fromUserId, toUserId);
            append(sent, message, false);
            received = conversation(toUserId, fromUserId);
            if (received != sent) {
                append(received, message, true);
            }
        }
        arrived(fromUserId, sent, message);
        if (received != sent) {
            arrived(toUserId, received, message);
        }
        return message;
    }

    private static YWMessage newMessage(String authorUserId, String content, String bodyContent, boolean custom) {
        long now = System.currentTimeMillis();
        lastMsgId = Math.max(lastMsgId + 1, now);
        return new YWMessage(lastMsgId, authorUserId, content, bodyContent, custom, now);
    }

    /** Adds the message and moves the conversation to the most recent end of its account's list. */
    private static void append(YWConversation conversation, YWMessage message, boolean incoming) {
        conversation.getMessageList().add(message);
        if (incoming) {
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);
        }
        LinkedHashMap<String, YWConversation> conversations = CONVERSATIONS.get(conversation.getOwnerUserId());
        conversations.remove(conversation.getConversationId());
        conversations.put(conversation.getConversationId(), conversation);
    }

    /** After delivery: the account's listeners, and a notification when it is logged in and did not write it. */
    private static void arrived(String userId, YWConversation conversation, YWMessage message) {
        changed(userId);
        boolean online;
        synchronized (YWChannel.class) {
            online = ONLINE.contains(userId);
        }
        YWIMKit kit = YWAPI.getKit(userId);
        if (online && kit != null && !userId.equals(message.getAuthorUserId())) {
            kit.notifyMessage(conversation, message);
        }
    }
}
