/*
 * Holds one legacy login behind plain getters. Unlike the account-database row, the constructor
 * and setPwd store their values as given, so any field may be null.
 */
package com.alritra.alonesdk.internal.data.local.legacy;

import io.realm.annotations.PrimaryKey;

/**
 * A login record left by an older app version in the shared database (alritra.realm); EMPTY
 * stands for "none".
 */
public class SharedLoginDataWrapper {
    /**
     * Shared sentinel with every field at its default. No equals is defined, so test for it by
     * reference.
     */
    public static final SharedLoginDataWrapper EMPTY = new SharedLoginDataWrapper();

    @PrimaryKey
    private String id = "";
    private String phone = "";
    private String pwd = "";
    private String token = "";
    private long time;

    public SharedLoginDataWrapper() {
    }

    public SharedLoginDataWrapper(String id, String phone, String pwd, String token, long time) {
        this.id = id;
        this.phone = phone;
        this.pwd = pwd;
        this.token = token;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Reports only whether a password and a token exist, so neither value reaches the logs.
        // The null checks cover values the constructor stored without checking.
        return "SharedLoginDataWrapper{id=" + id + ", phone=" + phone + ", hasPwd=" + !(pwd == null || pwd.isEmpty())
                + ", hasToken=" + !(token == null || token.isEmpty()) + ", time=" + time + "}";
    }
}
