/*
 * The message comes from ErrorUtil.describe: the server's info if it is non-empty, otherwise "bind
 * <uid> failed : code <n>".
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

public class BindSnsError extends RuntimeException implements AloneError {
    public BindSnsError(String uid, IdentityInfo identityInfo, Result<Void> result) {
        super(ErrorUtil.describe("bind " + uid + " failed", result));
    }
}
