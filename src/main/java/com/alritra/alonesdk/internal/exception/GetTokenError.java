/*
 * The message is the result's info if set, otherwise "get token failed : code <n>", or "get token
 * failed : no result" when the result is null.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

public class GetTokenError extends RuntimeException implements AloneError {
    public GetTokenError(Result<TokenInfo> result, IdentityInfo identityInfo) {
        super(ErrorUtil.describe("get token failed", result));
    }
}
