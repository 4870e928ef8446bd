/*
 * Unchecked exception for a rejected account switch that holds the target uid and that account's
 * stored login data; the message depends on which of the two is present.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;

public class SwitchIllegalError extends RuntimeException implements AloneError {

    private final String mUid;
    private final AloneLoginDataWrapper mWrapper;

    public SwitchIllegalError(String uid, AloneLoginDataWrapper wrapper) {
        super();
        this.mUid = uid;
        this.mWrapper = wrapper;
    }

    public String getUid() {
        return mUid;
    }

    @Override
    public String getMessage() {
        // With a uid and data, the message is the localized switch-failed text; with a uid but no
        // data, it is the no-user text, a full-width colon and the uid; with no uid, it is null.
        return !TextUtils.isEmpty(mUid) && mWrapper != null ?
                AloneSdk.getConfigs().getLangContent().get("switch_failed")
                : (!TextUtils.isEmpty(mUid) && mWrapper == null ?
                AloneSdk.getConfigs().getLangContent().get("no_user_id") + "："+ mUid :
                super.getMessage());
    }

    public AloneLoginDataWrapper getUserInfo() {
        return mWrapper;
    }
}
