/*
 * Single process-wide registry of share SDK objects, created on the first get() call; registration
 * and lookup come from SDKs.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKShare;

public class ShareSDKs extends SDKs<SDKShare> {

    private static ShareSDKs instance = null;

    public static ShareSDKs get() {
        if (instance == null) {
            instance = new ShareSDKs();
        }
        return instance;
    }

    private ShareSDKs() {

    }
}
