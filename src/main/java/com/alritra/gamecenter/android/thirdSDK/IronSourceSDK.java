/*
 * Connects TyIronSource to the game center as an ads, lifecycle and destroy SDK.
 * onApplicationCreate creates the wrapper and registers this adapter with LifeSDKs, and with
 * DestroySDKs under "ironSource". Activity creation, resume and pause are forwarded to the
 * wrapper, which starts the ad SDK and keeps it in step with the activity. showRewardVideo passes
 * its arguments through unchanged.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.TyIronSource;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;

public class IronSourceSDK implements
        SDKAds, SDKLife, SDKDestroy {

    private TyIronSource ironSource;

    @Override
    public void onActivityCreate(Activity activity) {
        // Starts IronSource with the configured app key. onApplicationCreate must already have
        // created ironSource.
        ironSource.onActivityCreate(activity);
    }

    @Override
    public void onApplicationCreate(Application application) {
        ironSource = new TyIronSource();

        // 生命周期
        LifeSDKs.get()
                .regist(this);

        // 销毁
        DestroySDKs.get().regist("ironSource",
                this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    // ================生命周期===================
    @Override
    public void onActivityResult(ActivityResult activityResult) {

    }

    @Override
    public void onResume(Activity activity) {
        ironSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ironSource.onPause(activity);
    }

    // =============销毁===============
    @Override
    public void onActivityDestroy(Activity activity) {
        // activity销毁
        ironSource.onDestroy();
    }

    /**
     * 打开广告
     */
    @Override
    public boolean showRewardVideo(String gameId, String uid, String pointID, int age, int sex) {
        // False means no rewarded video was ready. The video's outcome arrives later as
        // AloneObserverable messages from TyIronSource.
        return ironSource.showRewardVideo(gameId, uid, pointID, age, sex);
    }
}
