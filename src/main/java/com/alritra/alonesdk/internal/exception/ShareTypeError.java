/*
 * Checked exception for an unsupported share type that keeps the type and wraps it in a localized
 * message.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;

public class ShareTypeError extends Exception implements AloneError {

    private final String mType;

    public ShareTypeError(String type) {
        super();
        mType = type;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String getMessage() {
        // A null or empty type falls back to the superclass message, which is null because no
        // message was passed.
        return !TextUtils.isEmpty(mType) ?
                AloneSdk.getConfigs().getLangContent().get("no_share_type")
                        + "["+ mType +"]"
                : super.getMessage();
    }
}
