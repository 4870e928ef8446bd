/*
 * Failure to fetch the user list with a token; the message is ErrorUtil's description of the
 * failed user-list Result.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class TokenUserListError extends RuntimeException implements AloneError {
    public TokenUserListError(Result<UserListInfo> result, TokenInfo tokenInfo) {
        super(ErrorUtil.describe("user info by token failed", result));
    }
}
