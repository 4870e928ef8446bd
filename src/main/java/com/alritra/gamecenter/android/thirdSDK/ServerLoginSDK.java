package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import rx.Observable;

/**
 * A login whose identity the game's server itself knows (guest, phone): the server gives the
 * token for it like for any other sns identity. No activity is involved.
 */
public abstract class ServerLoginSDK implements SDKLogin, SDKLife {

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
