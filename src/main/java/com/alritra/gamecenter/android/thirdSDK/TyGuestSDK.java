package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.util.CMacAddr2;

import java.util.HashMap;

import rx.Observable;

/**
 * Guest login, registered under "tyGuest". The identity is this device's stored uuid; the server
 * gives the token for it like for any other sns identity.
 */
public class TyGuestSDK extends ServerLoginSDK {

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
}
