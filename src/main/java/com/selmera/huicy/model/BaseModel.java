package com.selmera.huicy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for the app's key/value settings. A row is found by type and code, e.g. type "def"
 * with code "baseUrl"; value holds the text.
 */
@DatabaseTable(tableName = "base")
public class BaseModel {

    @DatabaseField(generatedId = true)
    private int i;

    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField(columnName = "code")
    private String code;

    @DatabaseField(columnName = "value")
    private String value;

    public BaseModel() {
    }

    public BaseModel(String type, String code, String value) {
        this.type = type;
        this.code = code;
        this.value = value;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
