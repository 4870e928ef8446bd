/*
 * Single registry of payment SDK objects, created on the first get() call; registration and lookup
 * come from SDKs.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;

public class PaySDKs extends SDKs<SDKPay> {

    private static PaySDKs instance = null;

    public static PaySDKs get() {
        if (instance == null) {
            instance = new PaySDKs();
        }
        return instance;
    }

    private PaySDKs() {

    }
}
