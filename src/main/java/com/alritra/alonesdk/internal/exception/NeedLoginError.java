/*
 * Unchecked exception raised when an action needs a logged-in user; its message is the action text
 * followed by localized text from the config.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;

public class NeedLoginError extends RuntimeException implements AloneError {
    private final String mAction;

    public NeedLoginError(String action) {
        super();
        this.mAction = action;
    }

    @Override
    public String getMessage() {
        // With no action text, the message falls back to null from the no-argument super
        // constructor.
        return !TextUtils.isEmpty(mAction) ?
                mAction +  AloneSdk.getConfigs().getLangContent().get("need_login")
                : super.getMessage();
    }

    public String getAction() {
        return mAction;
    }
}
