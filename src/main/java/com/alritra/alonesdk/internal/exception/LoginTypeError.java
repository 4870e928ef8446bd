/*
 * Checked exception for an unknown login type that keeps the type and builds a localized message
 * around it.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.AloneSdk;

public class LoginTypeError extends Exception implements AloneError {
    private final String mType;

    public LoginTypeError(String type) {
        super();
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String getMessage() {
        // Only null falls back to the superclass message; an empty type still gives the localized
        // text followed by "[]".
        return mType != null ?
                AloneSdk.getConfigs().getLangContent().get("login_type_not_exist") + "["+ mType +"]"
                : super.getMessage();
    }
}
