/*
 * Example: a result with code 3 and empty info gives the message "guest login failed : code 3".
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class GuestLoginError extends RuntimeException implements AloneError {
    public GuestLoginError(Result<TokenInfo> result) {
        super(ErrorUtil.describe("guest login failed", result));
    }
}
