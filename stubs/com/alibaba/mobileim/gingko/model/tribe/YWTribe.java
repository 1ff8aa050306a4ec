// Stand-in for the OpenIM SDK (not served by any registry): a tribe (group); masterId is the owner's userId (null for a tribe opened on first use, which has no owner).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {

    private final long tribeId;
    private final String masterId;
    private volatile String tribeName;
    private volatile String tribeNotice;

    public YWTribe(long tribeId, String tribeName, String tribeNotice, String masterId) {
        this.tribeId = tribeId;
        this.tribeName = tribeName;
        this.tribeNotice = tribeNotice;
        this.masterId = masterId;
    }

    public long getTribeId() {
        return tribeId;
    }

    public String getTribeName() {
        return tribeName;
    }

    public void setTribeName(String tribeName) {
        this.tribeName = tribeName;
    }

    public String getTribeNotice() {
        return tribeNotice;
    }

    public void setTribeNotice(String tribeNotice) {
        this.tribeNotice = tribeNotice;
    }

    public String getMasterId() {
        return masterId;
    }

    public YWTribeMember getTribeMaster() {
        return masterId == null ? null : new YWTribeMember(masterId);
    }
}
