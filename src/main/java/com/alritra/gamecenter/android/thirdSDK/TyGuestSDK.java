package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.util.CMacAddr2;

import java.util.HashMap;

import rx.Observable;

/**
 * Guest login, registered under "tyGuest". The identity is this device's stored uuid; the server
 * gives the token for it like for any other sns identity.
 */
public class TyGuestSDK implements SDKLogin, SDKLife {

    @Override
    public void onApplicationCreate(Application application) {
        LoginSDKs.get().regist("tyGuest", this);
    }

    @Override
    public Observable<IdentityInfo> getIdentity(String sdkName, HashMap<String, String> params) {
        IdentityInfo info = new IdentityInfo();
        info.type = sdkName;
        info.extras = params;
        info.snsType = "guest";
        info.indentity = CMacAddr2.get().getUuid(Configs.ctx());
        info.ids = new HashMap<>();
        return Observable.just(info);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo, HashMap<String, String> params) {
        return AloneLoginReqManager.get().getToken4Sns(identityInfo, params);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
    }
}
