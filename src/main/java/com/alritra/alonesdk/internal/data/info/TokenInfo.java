package com.alritra.alonesdk.internal.data.info;

/**
 * A login token. The server answers only the token; type (the login type) and auto are set on the
 * client.
 */
public class TokenInfo {
    public String token;
    public String type;
    public boolean auto;

    private TokenInfo() {
        auto = true;
    }

    public TokenInfo(String token, String type, boolean auto) {
        this.token = token;
        this.type = type;
        this.auto = auto;
    }
}
