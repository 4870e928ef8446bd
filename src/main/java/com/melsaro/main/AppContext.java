/*
 * Application class that hands its lifecycle events to the AloneSdk app injector. Android calls
 * attachBaseContext before onCreate, so SDK logging is switched on and the base context is passed
 * in before the native library is loaded and the SDK's onCreate runs.
 */
package com.melsaro.main;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.alritra.alonesdk.AloneSdk;

public class AppContext extends MultiDexApplication {
    private static String TAG = AppContext.class.getSimpleName();
    private static boolean isLowMemory_ = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded before the SDK's onCreate; if the library cannot be found, System.loadLibrary
        // throws UnsatisfiedLinkError and the SDK call is never reached.
        System.loadLibrary("ftcode");
        // sdk onCreate 事件
        AloneSdk.getAppInjector().onCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // sdk开启后可以看见sdk控制台log
        AloneSdk.logEnable(true);
        // sdk attachBaseContext 事件
        AloneSdk.getAppInjector().attachBaseContext(base, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // sdk onConfigurationChanged 事件
        AloneSdk.getAppInjector().onConfigurationChanged(newConfig);
    }
}
