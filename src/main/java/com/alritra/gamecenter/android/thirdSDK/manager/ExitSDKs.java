/*
 * An SDKs registry typed to SDKExit; a single instance is created on the first get and returned
 * afterwards.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExit;

public class ExitSDKs extends SDKs<SDKExit> {

    private static ExitSDKs instance = null;

    public static ExitSDKs get() {
        if (instance == null) {
            instance = new ExitSDKs();
        }
        return instance;
    }

    private ExitSDKs() {

    }
}
