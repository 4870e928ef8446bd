/*
 * Failure to store the user list the server returned; the message is "user info not saved : " plus
 * ErrorUtil's description of that Result.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class SyncUserListError extends RuntimeException implements AloneError {
    public SyncUserListError(Result<UserListInfo> result, TokenInfo tokenInfo) {
        super("user info not saved : " + ErrorUtil.describe("user info", result));
    }
}
