package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Application and activity life-cycle of a third-party SDK. The injectors call it for every SDK
 * registered in LifeSDKs.
 */
public interface SDKLife {

    void onApplicationCreate(Application application);

    void onAttachBaseContext(Context base, Application application);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(ActivityResult activityResult);

    /**
     * The arguments of Activity.onActivityResult, as one value.
     */
    class ActivityResult {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
