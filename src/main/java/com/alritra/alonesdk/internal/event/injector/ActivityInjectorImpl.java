/*
 * Lazily created singleton that the host's activity calls into. Each forwarding method walks the
 * SDKs its registry holds at that moment, so an SDK receives only the events that arrive after it
 * registered. onResult packs the three result values into one ActivityResult and hands that to
 * each SDK in turn.
 */
package com.alritra.alonesdk.internal.event.injector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alritra.alonesdk.Injector;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;

/**
 * Forwards the activity life-cycle to the SDKs in LifeSDKs, and onDestroy to those in
 * DestroySDKs. The SDK interfaces have nothing for start, stop, restart and new intents, so those
 * reach no SDK.
 */
public class ActivityInjectorImpl implements Injector.Act {

    private static ActivityInjectorImpl instance = null;

    public static ActivityInjectorImpl get() {
        if (instance == null) {
            instance = new ActivityInjectorImpl();
        }
        return instance;
    }

    private ActivityInjectorImpl() {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is not passed on; the SDKs receive only the activity.
        for (SDKLife sdk : LifeSDKs.get().getAll().values()) {
            sdk.onActivityCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        for (SDKLife sdk : LifeSDKs.get().getAll().values()) {
            sdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (SDKLife sdk : LifeSDKs.get().getAll().values()) {
            sdk.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroy is read from DestroySDKs, not LifeSDKs, so which SDKs hear it depends on that
        // registry alone.
        for (SDKDestroy sdk : DestroySDKs.get().getAll().values()) {
            sdk.onActivityDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Built once, and the same object goes to every SDK in the loop.
        SDKLife.ActivityResult result = new SDKLife.ActivityResult(requestCode, resultCode, data);
        for (SDKLife sdk : LifeSDKs.get().getAll().values()) {
            sdk.onActivityResult(result);
        }
    }
}
