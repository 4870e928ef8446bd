/*
 * An SDKs registry typed to SDKExtend; a single instance is created on the first get and returned
 * afterwards.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

public class ExtendSDKs extends SDKs<SDKExtend> {

    private static ExtendSDKs instance = null;

    public static ExtendSDKs get() {
        if (instance == null) {
            instance = new ExtendSDKs();
        }
        return instance;
    }

    private ExtendSDKs() {

    }
}
