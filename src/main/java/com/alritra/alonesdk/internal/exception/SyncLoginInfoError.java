package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

/**
 * A login the server accepted but that could not be made current and stored.
 */
public class SyncLoginInfoError extends RuntimeException implements AloneError {
    public SyncLoginInfoError(Result<LoginInfo> infoResult, TokenInfo tokenInfo) {
        super("login status not saved : " + ErrorUtil.describe("login", infoResult));
    }
}
