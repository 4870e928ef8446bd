package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

import java.util.HashMap;

/**
 * A phone + password login that failed; uid names the stored record whose password is then
 * cleared.
 */
public class PwdLoginError extends RuntimeException implements AloneError {
    private final String mUid;

    public PwdLoginError(Result<TokenInfo> result, HashMap<String, String> extra, String loginType, String uid) {
        super(ErrorUtil.describe(loginType + " login failed", result));
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
