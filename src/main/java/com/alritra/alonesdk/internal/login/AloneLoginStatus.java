package com.alritra.alonesdk.internal.login;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.gamesdk.util.SDKLog;

/**
 * The current login: user, token, uid and auth code. Every change is also stored, so the login
 * survives a restart.
 */
public class AloneLoginStatus {
    private LoginInfo loginInfo;
    private TokenInfo tokenInfo;
    private String uid;
    private String authCode;

    private AloneLoginStatus() {
    }

    public static AloneLoginStatus get() {
        return CREATOR.INS;
    }

    /**
     * Makes the login current and stores it; false (nothing changed) if it has no user or cannot
     * be stored.
     */
    public synchronized boolean update(LoginInfo info, TokenInfo token) {
        if (info == null || token == null || info.userId <= 0) {
            return false;
        }
        try {
            AloneLoginDataManager.get().save(info, token);
        } catch (Exception e) {
            SDKLog.e("store login failed", e);
            return false;
        }
        loginInfo = info;
        tokenInfo = token;
        uid = String.valueOf(info.userId);
        authCode = info.authCode;
        return true;
    }

    /**
     * Takes the users' refreshed profile into the stored logins and, for the current user, into
     * the current LoginInfo; false if the list is empty or cannot be stored.
     */
    public synchronized boolean updateUserList(UserListInfo list, TokenInfo token) {
        if (list == null || list.userList == null || list.userList.isEmpty()) {
            return false;
        }
        try {
            for (LoginInfo user : list.userList) {
                AloneLoginDataManager.get().updateUser(user);
                if (loginInfo != null && user.userId == loginInfo.userId) {
                    loginInfo.userName = user.userName;
                    loginInfo.mobile = user.mobile;
                    loginInfo.purl = user.purl;
                    loginInfo.snsId = user.snsId;
                    loginInfo.sex = user.sex;
                    loginInfo.lang = user.lang;
                }
            }
        } catch (Exception e) {
            SDKLog.e("store user info failed", e);
            return false;
        }
        return true;
    }

    public synchronized LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public synchronized TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public synchronized String getUid() {
        return uid;
    }

    public synchronized String getAuthCode() {
        return authCode;
    }

    private static final class CREATOR {
        private static final AloneLoginStatus INS = new AloneLoginStatus();
    }
}
