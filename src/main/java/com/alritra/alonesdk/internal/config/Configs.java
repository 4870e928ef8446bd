/*
 * Static shortcuts for the rest of the SDK: ctx reads the context that ThirdSDKManager holds,
 * while pkg, device and string each return the same AloneConfigImpl singleton, typed as one of its
 * views.
 */
package com.alritra.alonesdk.internal.config;

import android.content.Context;

import com.alritra.alonesdk.AloneConfig;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

/**
 * Short static access to the app context and the three views of AloneConfigImpl.
 */
public class Configs {

    public static Context ctx() {
        return ThirdSDKManager.get().getContext();
    }

    public static AloneConfig pkg() {
        return AloneConfigImpl.get();
    }

    public static DeviceConfig device() {
        return AloneConfigImpl.get();
    }

    public static StringConfig string() {
        return AloneConfigImpl.get();
    }

    /**
     * Resolves the id through ctx, so it works only after the application context has been set.
     */
    public static String str(int id) {
        return ctx().getString(id);
    }
}
