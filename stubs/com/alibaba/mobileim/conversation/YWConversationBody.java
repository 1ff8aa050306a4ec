// Stand-in for the OpenIM SDK (not served by any registry): what a conversation is with (a contact or a tribe).
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
}
