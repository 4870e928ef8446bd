/*
 * Checked exception for an unsupported payment type that keeps the type for callers and wraps it
 * in a localized message.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;

public class PayTypeError extends Exception implements AloneError {
    private final String mType;
    public PayTypeError(String type) {
        super();
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String getMessage() {
        // A null or empty type falls back to the superclass message, which is null here.
        return !TextUtils.isEmpty(mType) ?
                AloneSdk.getConfigs().getLangContent().get("no_pay_type") + "["+ mType +"]"
                : super.getMessage();
    }
}
