package com.alritra.alonesdk.internal.data.info;

/**
 * The logged-in user as the server's loginByToken answers it ("data" of the result).
 */
public class LoginInfo {
    public long userId;
    public String userName;
    /** password the server keeps for a guest or phone account; stored for the next login */
    public String userPwd;
    /** sent back to the server as authorCode */
    public String authCode;
    /** phone number, "" when none */
    public String mobile;
    /** avatar url */
    public String purl;
    /** bound third-party id ("snsType:id"), "" when none */
    public String snsId;
    public int sex;
    public String lang;
}
