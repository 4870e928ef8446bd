package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

import java.util.HashMap;

import rx.Observable;

/**
 * A login type with its own account switch; without one, switching logs in by that type.
 */
public interface SDKSwitchAccount {

    Observable<Result<TokenInfo>> switchAccount(String type, HashMap<String, String> params);
}
