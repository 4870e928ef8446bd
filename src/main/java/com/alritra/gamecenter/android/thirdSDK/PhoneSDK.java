package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.exception.LoginError;
import com.alritra.alonesdk.internal.login.LoginUtil;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;

import java.util.HashMap;

import rx.Observable;

/**
 * Phone login, registered under "mobile_pwd" (params "mobile" and "pwd", as LoginUtil builds
 * them) and "mobile_code" (params "phone" and "code"). The identity is the phone number; the
 * password or code goes to the server with it, which gives the token.
 */
public class PhoneSDK extends ServerLoginSDK {

    @Override
    public void onApplicationCreate(Application application) {
        LoginSDKs.get().regist(LoginUtil.LOGIN_TYPE_PWD, this);
        LoginSDKs.get().regist("mobile_code", this);
    }

    @Override
    public Observable<IdentityInfo> getIdentity(String sdkName, HashMap<String, String> params) {
        String phone = null;
        HashMap<String, String> ids = new HashMap<>();
        if (params != null) {
            phone = TextUtils.isEmpty(params.get(LoginUtil.KEY_MOBILE)) ? params.get("phone") : params.get(LoginUtil.KEY_MOBILE);
            ids.put(LoginUtil.KEY_MOBILE, phone);
            if (LoginUtil.LOGIN_TYPE_PWD.equals(sdkName)) {
                ids.put(LoginUtil.KEY_PWD, params.get(LoginUtil.KEY_PWD));
            } else {
                ids.put("code", params.get("code"));
            }
        }
        if (TextUtils.isEmpty(phone)) {
            return Observable.error(new LoginError("no phone number"));
        }
        IdentityInfo info = new IdentityInfo();
        info.type = sdkName;
        info.extras = params;
        info.snsType = LoginUtil.KEY_MOBILE;
        info.indentity = phone;
        info.ids = ids;
        return Observable.just(info);
    }
}
