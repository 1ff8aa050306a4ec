// Stand-in for the OpenIM SDK (not served by any registry): a tribe member; fastjson gives {"id","userId"} (both the member's IM userId).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeMember {

    private final String userId;

    public YWTribeMember(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return userId;
    }

    public String getUserId() {
        return userId;
    }
}
