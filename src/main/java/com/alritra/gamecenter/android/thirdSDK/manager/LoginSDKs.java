/*
 * Single process-wide registry of login SDK objects, created on the first get() call; registration
 * and lookup come from SDKs.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

public class LoginSDKs extends SDKs<SDKLogin> {

    private static LoginSDKs instance = null;

    public static LoginSDKs get() {
        if (instance == null) {
            instance = new LoginSDKs();
        }
        return instance;
    }

    private LoginSDKs() {

    }
}
