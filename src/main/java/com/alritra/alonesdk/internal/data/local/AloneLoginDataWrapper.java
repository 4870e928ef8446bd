package com.alritra.alonesdk.internal.data.local;

import io.realm.annotations.PrimaryKey;

/**
 * One stored login (row of the account database, keyed by the user id). EMPTY stands for "none".
 */
public class AloneLoginDataWrapper {
    public static final AloneLoginDataWrapper EMPTY = new AloneLoginDataWrapper();

    @PrimaryKey
    private String id = "";
    private String name = "";
    /** login type of the token, e.g. tyGuest, facebook, mobile_pwd */
    private String type = "";
    private String token = "";
    private boolean auto;
    private String phone = "";
    private String pwd = "";
    /** bound third-party id, "" for none */
    private String snsInfo = "";
    /** package of the app that stored the login */
    private String pkg = "";
    /** when it was stored, in ms; the newest is the last login */
    private long time;

    public AloneLoginDataWrapper() {
    }

    public AloneLoginDataWrapper(String id, String name, String type, String token, boolean auto,
                                 String phone, String pwd, String snsInfo, String pkg, long time) {
        this.id = id;
        this.name = orEmpty(name);
        this.type = orEmpty(type);
        this.token = orEmpty(token);
        this.auto = auto;
        this.phone = orEmpty(phone);
        this.pwd = orEmpty(pwd);
        this.snsInfo = orEmpty(snsInfo);
        this.pkg = orEmpty(pkg);
        this.time = time;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = orEmpty(token);
    }

    public boolean isAuto() {
        return auto;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = orEmpty(pwd);
    }

    public String getSnsInfo() {
        return snsInfo;
    }

    public String getPkg() {
        return pkg;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "AloneLoginDataWrapper{id=" + id + ", name=" + name + ", type=" + type + ", phone=" + phone
                + ", snsInfo=" + snsInfo + ", pkg=" + pkg + ", time=" + time + "}";
    }
}
