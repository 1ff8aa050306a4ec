// Stand-in for the OpenIM SDK (not served by any registry): kinds of conversation.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P, Tribe, SHOP
}
