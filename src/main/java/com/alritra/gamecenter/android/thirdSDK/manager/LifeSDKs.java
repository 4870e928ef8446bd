package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

public class LifeSDKs extends SDKs<SDKLife> {

    private static LifeSDKs instance = null;

    public static LifeSDKs get() {
        if (instance == null) {
            instance = new LifeSDKs();
        }
        return instance;
    }

    private LifeSDKs() {

    }

    /**
     * Keyed by the SDK's class name, so registering a second instance of a class replaces the first.
     */
    public void regist(SDKLife sdk) {
        regist(sdk.getClass().getName(), sdk);
    }
}
