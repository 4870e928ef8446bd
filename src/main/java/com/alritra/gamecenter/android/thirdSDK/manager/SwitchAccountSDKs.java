/*
 * Provides one shared SDKs<SDKSwitchAccount> instance, created on the first get() call and
 * returned on every later call.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKSwitchAccount;

public class SwitchAccountSDKs extends SDKs<SDKSwitchAccount> {

    private static SwitchAccountSDKs instance = null;

    public static SwitchAccountSDKs get() {
        if (instance == null) {
            instance = new SwitchAccountSDKs();
        }
        return instance;
    }

    /**
     * Being private, the constructor leaves get() as the only way to obtain an instance.
     */
    private SwitchAccountSDKs() {

    }
}
