package com.melsaro.libs.sdk;

import android.content.Context;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.google.gson.Gson;
import com.melsaro.framework.util.Log;
import com.melsaro.main.FrameworkHelper;

/**
 * Starts the account SDK session for the game.
 */
public class SDKDelegate {
    private static final String TAG = SDKDelegate.class.getSimpleName();
    private static Context context_ = null;

    public static void init(Context context) {
        context_ = context;
    }

    static Context getContext() {
        return context_;
    }

    /**
     * Logs in (the stored account, else a guest) and answers login_success_ret with the LoginInfo
     * JSON, or login_failed_ret with the message.
     */
    public static void initSdk(String type, int flag) {
        Log.i(TAG, "initSdk type:" + type + " flag:" + flag);
        AloneSdk.getAloneApi().login(new Callback<LoginInfo>() {
            @Override
            public void call(int code, Response<LoginInfo> response) {
                if (code == 0 && response.code == 0 && response.data != null) {
                    FrameworkHelper.CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.login_success_ret, new Gson().toJson(response.data));
                } else {
                    FrameworkHelper.CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.login_failed_ret, response.msg);
                }
            }
        });
    }
}
