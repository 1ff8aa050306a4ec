/*
 * ORMLite mapping of the "sysMsg" table, which records a status per task.
 * ChattingOperationCustomSample looks rows up by encoded, the task id, and compares msgid with the
 * chat message id. isread and isurgent are compared there against 0 and 1.
 */
package com.selmera.huicy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sysMsg")
public class SysMsgModel {

    @DatabaseField(generatedId = true)
    private int i;

    @DatabaseField(columnName = "encoded")
    private String encoded;

    @DatabaseField(columnName = "intime")
    private String intime;

    /**
     * Boxed Integers: comparing a null column value with an int throws on unboxing.
     */
    @DatabaseField(columnName = "isurgent")
    private Integer isurgent;

    @DatabaseField(columnName = "isdel")
    private Integer isdel;

    @DatabaseField(columnName = "isread")
    private Integer isread;

    /**
     * Compared with a chat message's id to tell whether that message is the one recorded for the
     * task.
     */
    @DatabaseField(columnName = "msgid")
    private long msgid;

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getEncoded() {
        return encoded;
    }

    public void setEncoded(String encoded) {
        this.encoded = encoded;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public Integer getIsurgent() {
        return isurgent;
    }

    public void setIsurgent(Integer isurgent) {
        this.isurgent = isurgent;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }

    public Integer getIsread() {
        return isread;
    }

    public void setIsread(Integer isread) {
        this.isread = isread;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }
}
