/*
 * Failure of a login by token: the message comes from ErrorUtil.describe of the refused Result.
 * The Result and the TokenInfo that was sent are kept whole, so a handler can read the server's
 * answer and the refused token.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

/**
 * The server refused a token login (code 17: the token is invalidated).
 */
public class TokenError extends RuntimeException implements AloneError {
    private final Result<LoginInfo> mInfoResult;
    private final TokenInfo mTokenInfo;

    /**
     * Both values are stored as given; either getter returns null if null was passed.
     */
    public TokenError(Result<LoginInfo> infoResult, TokenInfo tokenInfo) {
        super(ErrorUtil.describe("login by token failed", infoResult));
        mInfoResult = infoResult;
        mTokenInfo = tokenInfo;
    }

    public Result<LoginInfo> getInfoResult() {
        return mInfoResult;
    }

    public TokenInfo getTokenInfo() {
        return mTokenInfo;
    }
}
