package com.alritra.gamecenter.android.thirdSDK.manager;

import android.content.Context;

import com.alritra.alonesdk.internal.event.invoker.SdkInvoker;

import java.util.HashMap;

/**
 * Holds the application context, the invoker and the SDK objects created at start, by their
 * name in BuildConfig.allSdks.
 */
public class ThirdSDKManager {

    private static ThirdSDKManager instance = null;

    private Context context;
    private final SdkInvoker invoker = new SdkInvoker();
    private final HashMap<String, Object> sdks = new HashMap<>();

    public static ThirdSDKManager get() {
        if (instance == null) {
            instance = new ThirdSDKManager();
        }
        return instance;
    }

    private ThirdSDKManager() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public SdkInvoker getInvoker() {
        return invoker;
    }

    public void addSdk(String type, Object sdk) {
        sdks.put(type, sdk);
    }

    /**
     * @return null when no SDK of that name was created
     */
    public Object getSdkByType(String type) {
        return sdks.get(type);
    }
}
