/*
 * Adapts the Google sign-in helper to the game center's login, lifecycle, exit and destroy
 * interfaces; unlike the Facebook adapter, it has no share support. onApplicationCreate creates
 * the single Google instance and registers this adapter under "google" with LoginSDKs, ExitSDKs
 * and DestroySDKs, and with LifeSDKs without a key. Identity, token, activity-result, logout and
 * destroy calls are handed straight to that instance, so onApplicationCreate must come first.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.third.Google;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;

import java.util.HashMap;

import rx.Observable;

public class GoogleSDK implements
        SDKLogin,
        SDKLife,
        SDKExit,
        SDKDestroy {
    // 声明变量，有变量引用可防止sdk对象被回收

    // SDK
    private Google google;

    @Override
    public void onActivityCreate(Activity activity) {
        // Relies on onApplicationCreate having already created google.
        google.onActivityCreate(activity);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // 创建对象
        // Application中创建

        google = new Google();

        // 登录
        LoginSDKs.get()
                .regist("google",
                        this);

        // 生命周期
        LifeSDKs.get()
                .regist(this);

        // exit
        ExitSDKs.get()
                .regist("google",
                        this);

        // 销毁
        DestroySDKs.get().regist("google",
                this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }


    // ===================Login=============================

    @Override
    public Observable<IdentityInfo> getIdentity(String sdkName, final HashMap<String, String> params) {
        // Returns the helper's Observable unchanged; sdkName and params are not inspected here.
        return google.getIdentity(sdkName, params);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(IdentityInfo identifyInfo, HashMap<String, String> params) {
        // Takes an IdentityInfo, the type getIdentity produces, and returns the helper's token
        // result as it is.
        return google.getToken(identifyInfo, params);
    }

    // ================生命周期===================
    @Override
    public void onActivityResult(ActivityResult activityResult) {
        // A null result is dropped. Otherwise its codes and data are unpacked into separate
        // arguments for the helper.
        if (activityResult != null) {
            google.onActivityResult(activityResult.requestCode,
                    activityResult.resultCode,
                    activityResult.data);
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    //  ===============Exit=====================
    @Override
    public void exitGame() {

    }

    @Override
    public void logoutAccount() {
        // Logout is reached through the exit registration, not through the login one.
        google.logoutAccount();
    }

    // =============销毁===============
    @Override
    public void onActivityDestroy(Activity activity) {
        // activity销毁
        google.onDestroy();
    }
}
