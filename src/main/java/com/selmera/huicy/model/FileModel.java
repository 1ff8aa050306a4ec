/*
 * ORMLite mapping of the "file" table, with one row per stored file record. Each field maps to the
 * column named in its annotation, and queries must use that name, for example "filepath" or
 * "fileLen". Every data column is a String, including length, time and delete flag, so numeric
 * comparison or ordering needs parsing by the caller. The key i is generated by the database when
 * a row is created, and queries identify rows by it.
 */
package com.selmera.huicy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "file")
public class FileModel {
    /**
     * Database-generated key; it stays 0 on a new object until create assigns it.
     */
    @DatabaseField(generatedId = true)
    private int i;

    @DatabaseField(columnName = "encoded")
    private String encoded;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "ext")
    private String ext;

    @DatabaseField(columnName = "filepath")
    private String filepath;

    @DatabaseField(columnName = "original")
    private String original;

    /**
     * Stored as text, so sorting by this column orders "9" after "10".
     */
    @DatabaseField(columnName = "fileLen")
    private String fileLen;

    @DatabaseField(columnName = "mda")
    private String mda;

    @DatabaseField(columnName = "intime")
    private String intime;
    /**
     * A String here, while SysMsgModel stores its isdel as an Integer, so values must match each
     * table's type.
     */
    @DatabaseField(columnName = "isdel")
    private String isdel;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getFileLen() {
        return fileLen;
    }

    public void setFileLen(String fileLen) {
        this.fileLen = fileLen;
    }

    public String getMda() {
        return mda;
    }

    public void setMda(String mda) {
        this.mda = mda;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }
}
