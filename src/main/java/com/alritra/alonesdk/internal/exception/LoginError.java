/*
 * Login failure exception whose message is its text with a fixed prefix; the two constants hold
 * localized failed and cancel texts from the SDK language config.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;

public class LoginError extends Exception implements AloneError {

    /**
     * Read once when the class first loads, so the SDK config must be ready before then.
     */
    public final static String LOGING_FAILED = AloneSdk.getConfigs().getLangContent().get("login_failed");
    public final static String LOGING_CANCEL = AloneSdk.getConfigs().getLangContent().get("login_cancel");

    private final String mMsg;

    public LoginError(String msg) {
        super();
        this.mMsg = msg;
    }

    @Override
    public String getMessage() {
        // With no text, the no-argument super constructor leaves the message null.
        return !TextUtils.isEmpty(mMsg) ?
                "[LoginError]:" + mMsg : super.getMessage();
    }


}
