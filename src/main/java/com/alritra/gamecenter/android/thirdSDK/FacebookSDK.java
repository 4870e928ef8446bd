/*
 * Adapts the Facebook helper to the game center's SDK interfaces so the manager registries can
 * reach it for login, lifecycle, sharing, exit and destroy. onApplicationCreate builds the single
 * Facebook instance and registers this adapter under the key "facebook" with LoginSDKs, ShareSDKs,
 * ExitSDKs and DestroySDKs, and with LifeSDKs without a key. Every other method that does work
 * delegates to that instance, so onApplicationCreate has to run before them or the field is still
 * null. The resume, pause, exit, base-context and configuration hooks do nothing.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.share.ShareResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.third.Facebook;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ShareSDKs;

import java.util.HashMap;

import rx.Observable;

public class FacebookSDK implements
        SDKLogin,
        SDKLife,
        SDKShare,
        SDKExit,
        SDKDestroy {
    // 声明变量，有变量引用可防止sdk对象被回收

    // SDK
    private Facebook facebook;

    @Override
    public void onActivityCreate(Activity activity) {
        // Relies on onApplicationCreate having already created facebook.
        facebook.onActivityCreate(activity);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // 创建对象
        // Application中创建

        facebook = new Facebook();

        // 登录
        LoginSDKs.get()
                .regist("facebook",
                        this);

        // 生命周期
        LifeSDKs.get()
                .regist(this);

        // 分享
        ShareSDKs.get()
                .regist("facebook",
                        this);

        // exit
        ExitSDKs.get()
                .regist("facebook",
                        this);

        // 销毁
        DestroySDKs.get().regist("facebook",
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
        // sdkName and params pass through unchanged, and the helper's Observable is returned as it
        // is, so any work at subscription time happens in the helper.
        return facebook.getIdentity(sdkName, params);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(IdentityInfo identifyInfo, HashMap<String, String> params) {
        // Takes an IdentityInfo, the type getIdentity produces, and returns the helper's token
        // result without changing it.
        return facebook.getToken(identifyInfo, params);
    }

    // ================生命周期===================
    @Override
    public void onActivityResult(ActivityResult activityResult) {
        // A null result is dropped. Otherwise its request code, result code and data are unpacked
        // into separate arguments for the helper.
        if (activityResult != null) {
            facebook.onActivityResult(activityResult.requestCode,
                    activityResult.resultCode,
                    activityResult.data);
        }
    }

    /**
     * Resume and pause arrive through the LifeSDKs registration but need no Facebook work.
     */
    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    // =============Share===============
    @Override
    public Observable<ShareResult> shareUrl(ShareData shareData) {
        // Both share paths return the helper's Observable unchanged. They differ only in which
        // helper method receives the ShareData.
        return facebook.shareUrl(shareData);
    }

    @Override
    public Observable<ShareResult> sharePic(ShareData shareData) {
        return facebook.sharePic(shareData);
    }

    //  ===============Exit=====================
    @Override
    public void exitGame() {

    }

    @Override
    public void logoutAccount() {
        // Logout is reached through the exit registration, not through the login one.
        facebook.logoutAccount();
    }

    // =============销毁===============
    @Override
    public void onActivityDestroy(Activity activity) {
        // activity销毁
        facebook.onDestroy();
    }
}
