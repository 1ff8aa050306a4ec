/*
 * Maps the saved login onto the user table, with one getter and setter per column so ORMLite can
 * read and write each row.
 */
package com.selmera.huicy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for the saved login. The newest row (highest i) is used for auto-login.
 */
@DatabaseTable(tableName = "user")
public class UserModel {

    /**
     * generatedId makes the database assign this key on insert, so a new object stays at 0 until
     * create stores it and fills the value in.
     */
    @DatabaseField(generatedId = true)
    private int i;

    @DatabaseField(columnName = "username")
    private String username;

    @DatabaseField(columnName = "password")
    private String password;

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
