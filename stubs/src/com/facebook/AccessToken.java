// Stand-in for the Facebook Android SDK (com.facebook.AccessToken); not the real library.
package com.facebook;

/**
 * The token a finished login screen hands back. The current one is kept for the process until
 * LoginManager.logOut clears it.
 */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
