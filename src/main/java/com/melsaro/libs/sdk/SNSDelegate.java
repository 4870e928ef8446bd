package com.melsaro.libs.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.login.LoginUtil;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.google.gson.Gson;
import com.melsaro.framework.util.Log;
import com.melsaro.main.FrameworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * The game's account calls, done through AloneSdk.getAloneApi() and answered to the game as
 * <name>_success_ret / <name>_failed_ret. A success carries the LoginInfo JSON where the call
 * gives one; a failure carries the SDK's message.
 */
public class SNSDelegate {
    private static final String TAG = SNSDelegate.class.getSimpleName();
    private static final SNSDelegate instance = new SNSDelegate();

    public static SNSDelegate getInstance() {
        return instance;
    }

    private static void answer(SDKResponseCallback.SDKResponseType type, String param) {
        FrameworkHelper.CallJSFuncByEvent("" + type, param);
    }

    /**
     * Answers success when the call ends with status 0, the given success code and a LoginInfo.
     */
    private static Callback<LoginInfo> loginAnswer(final int okCode, final SDKResponseCallback.SDKResponseType ok,
                                                   final SDKResponseCallback.SDKResponseType failed) {
        return new Callback<LoginInfo>() {
            @Override
            public void call(int code, Response<LoginInfo> response) {
                if (code == 0 && response.code == okCode && response.data != null) {
                    answer(ok, new Gson().toJson(response.data));
                } else {
                    answer(failed, response.msg);
                }
            }
        };
    }

    public void setUserInfo(String name, String trueName, String address, String idCardNo, String phoneNumber, String sex, String sdk) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("name", name);
        fields.put("trueName", trueName);
        fields.put("address", address);
        fields.put("idCardNo", idCardNo);
        fields.put("phoneNumber", phoneNumber);
        fields.put("sex", sex);
        fields.put("sdk", sdk);
        // The first argument is sent as the user's language; "" leaves it as it is.
        AloneSdk.getAloneApi().setUserInfo("", fields, loginAnswer(34,
                SDKResponseCallback.SDKResponseType.setUserInfo_success_ret, SDKResponseCallback.SDKResponseType.setUserInfo_failed_ret));
    }

    public void setPreHeadUrl(String url) {
        AloneSdk.getAloneApi().setAvatar(url, loginAnswer(30,
                SDKResponseCallback.SDKResponseType.setUserPreHeadUrl_success_ret, SDKResponseCallback.SDKResponseType.setUserPreHeadUrl_failed_ret));
    }

    public void SwitchAccount(String userId) {
        AloneSdk.getAloneApi().switchAccount(userId, loginAnswer(15,
                SDKResponseCallback.SDKResponseType.switchAccount_success_ret, SDKResponseCallback.SDKResponseType.switchAccount_failed_ret));
    }

    /**
     * Hands json to the extension SDK registered under sdk; fails when there is none.
     */
    public void thirdExtend(String json, String sdk) {
        if (ExtendSDKs.get().getSdk(sdk) == null) {
            answer(SDKResponseCallback.SDKResponseType.thirdExtend_failed_ret, sdk);
            return;
        }
        AloneSdk.getAloneApi().thirdExtend(sdk, json);
        answer(SDKResponseCallback.SDKResponseType.thirdExtend_success_ret, sdk);
    }

    public void updateServer(String url) {
        String old = AloneSdk.getConfigs().getServer();
        try {
            AloneSdk.getConfigs().updateServer(url);
        } catch (Exception e) {
            Log.e(TAG, "updateServer " + url + ": " + e);
            AloneSdk.getConfigs().updateServer(old);
            answer(SDKResponseCallback.SDKResponseType.updateUrl_failed_ret, url);
            return;
        }
        answer(SDKResponseCallback.SDKResponseType.updateUrl_success_ret, url);
    }

    /**
     * Gets the identity of the login type, then asks the server whether it has an account; the
     * success answer carries "true" or "false".
     */
    public void checkThirdAccountIsRegis(String loginType) {
        AloneSdk.getAloneApi().getIdentity(loginType, new HashMap<String, String>(), new Callback<IdentityInfo>() {
            @Override
            public void call(int code, Response<IdentityInfo> response) {
                if (code != 0 || response.code != 3 || response.data == null) {
                    answer(SDKResponseCallback.SDKResponseType.checkThirdAccountIsRegis_failed_ret, response.msg);
                    return;
                }
                AloneSdk.getAloneApi().checkIdentity(response.data, new Callback<Boolean>() {
                    @Override
                    public void call(int code, Response<Boolean> response) {
                        if (code == 0 && response.code == 5 && response.data != null) {
                            answer(SDKResponseCallback.SDKResponseType.checkThirdAccountIsRegis_success_ret, "" + response.data);
                        } else {
                            answer(SDKResponseCallback.SDKResponseType.checkThirdAccountIsRegis_failed_ret, response.msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs in with the phone and its code through the "mobile_code" login type; autoLogin
     * ("true"/"false") is kept with the stored login.
     */
    public void registPhone(String phoneNumber, String code, String autoLogin) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("code", code);
        params.put(LoginUtil.KEY_AUTO, autoLogin);
        final Callback<LoginInfo> answer = loginAnswer(0,
                SDKResponseCallback.SDKResponseType.registPhone_success_ret, SDKResponseCallback.SDKResponseType.registPhone_failed_ret);
        AloneSdk.getAloneApi().getIdentity("mobile_code", params, new Callback<IdentityInfo>() {
            @Override
            public void call(int code, Response<IdentityInfo> response) {
                if (code != 0 || response.code != 3 || response.data == null) {
                    answer(SDKResponseCallback.SDKResponseType.registPhone_failed_ret, response.msg);
                    return;
                }
                AloneSdk.getAloneApi().loginByIdentity(SDKDelegate.getContext(), response.data, answer);
            }
        });
    }

    public void postLifePicByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            answer(SDKResponseCallback.SDKResponseType.postLifePic_failed_ret, "");
        } else {
            answer(SDKResponseCallback.SDKResponseType.postLifePic_success_ret, path);
        }
    }

    public void setUserAvatarByDir(String path) {
        AloneSdk.getAloneApi().uploadAvatar(path, loginAnswer(30,
                SDKResponseCallback.SDKResponseType.setUserCustomAvatar_success_ret, SDKResponseCallback.SDKResponseType.setUserCustomAvatar_failed_ret));
    }

    /**
     * Saves the bitmap to a file in the cache dir, then uploads that file.
     */
    public void setUserAvatarByFile(Bitmap photo) {
        File file = new File(SDKDelegate.getContext().getCacheDir(), "user_avatar.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "save avatar: " + e);
            answer(SDKResponseCallback.SDKResponseType.setUserCustomAvatar_failed_ret, "");
            return;
        }
        setUserAvatarByDir(file.getAbsolutePath());
    }
}
