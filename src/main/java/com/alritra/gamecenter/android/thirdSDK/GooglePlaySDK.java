/*
 * Plugs the GooglePlay billing helper into the game center. onApplicationCreate creates the helper
 * and registers this adapter for payments under "googleiab", for lifecycle, and for extension
 * commands under "googleplay". onActivityCreate initialises the helper with the activity, activity
 * results are forwarded to it, and pay hands the order to its thirdSDKPay. Any extension command,
 * whatever its arguments, triggers saveGoogleSkus.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.gamecenter.android.third.GooglePlay;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;

import java.util.HashMap;

import rx.Observable;

public class GooglePlaySDK implements
        SDKLife, SDKPay, SDKExtend {

    /**
     * The payment key. It differs from the "googleplay" key used for the extension registration.
     */
    private String sdkName = "googleiab";
    private GooglePlay googlePlay;

    @Override
    public void onActivityCreate(Activity activity) {
        // Relies on onApplicationCreate having already created googlePlay.
        googlePlay.init(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        googlePlay.onActivityResult(activityResult.requestCode,
                activityResult.resultCode,
                activityResult.data);
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onApplicationCreate(Application application) {

        googlePlay = new GooglePlay();

        // 支付
        PaySDKs.get().regist(sdkName, this);
        LifeSDKs.get().regist(this);
        ExtendSDKs.get().regist("googleplay", this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    // ============支付=====================

    @Override
    public Observable<HashMap<String, String>> getPayInfo(String s) {
        return null;
    }

    @Override
    public Observable<PayResult> pay(String sdkName, OrderInfo orderInfo) {
        // The sdkName argument is not used; only orderInfo reaches the helper.
        return googlePlay.thirdSDKPay(orderInfo);
    }

    @Override
    public void command(String params, String jsonParams) {
        googlePlay.saveGoogleSkus();
    }
}
