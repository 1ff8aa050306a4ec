// Stand-in for the OpenIM SDK (not served by any registry): body of a tribe (group) conversation; fastjson gives {"tribe":{tribeId,tribeName,tribeNotice,masterId,tribeMaster}}.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class YWTribeConversationBody extends YWConversationBody {

    private final YWTribe tribe;

    public YWTribeConversationBody(YWTribe tribe) {
        this.tribe = tribe;
    }

    public YWTribe getTribe() {
        return tribe;
    }
}
