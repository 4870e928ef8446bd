/*
 * An SDKs registry typed to SDKDestroy; a single instance is created on the first call to get and
 * returned afterwards.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

public class DestroySDKs extends SDKs<SDKDestroy> {

    private static DestroySDKs instance = null;

    public static DestroySDKs get() {
        if (instance == null) {
            instance = new DestroySDKs();
        }
        return instance;
    }

    private DestroySDKs() {

    }
}
