package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import rx.Observable;

/**
 * A login type: getIdentity gives who the user is at that SDK, getToken trades it for a game
 * server token.
 */
public interface SDKLogin {

    Observable<IdentityInfo> getIdentity(String sdkName, HashMap<String, String> params);

    Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo, HashMap<String, String> params);
}
