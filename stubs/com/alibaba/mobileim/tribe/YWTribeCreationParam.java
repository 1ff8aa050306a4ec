// Stand-in for the OpenIM SDK (not served by any registry): what a new tribe is made with.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

public class YWTribeCreationParam {

    private String tribeName;
    private String notice;
    private YWTribeType tribeType;
    private List<String> users = new ArrayList<>();

    public String getTribeName() {
        return tribeName;
    }

    public void setTribeName(String tribeName) {
        this.tribeName = tribeName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public YWTribeType getTribeType() {
        return tribeType;
    }

    public void setTribeType(YWTribeType tribeType) {
        this.tribeType = tribeType;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
