/*
 * Lazily created singleton that the host's Application drives. onCreate stores the context first,
 * because Configs.ctx reads it. It then builds each SDK named in the comma-separated
 * BuildConfig.allSdks, registers it with ThirdSDKManager under its trimmed name and starts it, and
 * finally adds PhoneSDK as mobile. attachBaseContext and onConfigurationChanged reach only SDKs
 * already in LifeSDKs. When the host calls attachBaseContext from Application.attachBaseContext,
 * which runs before onCreate, the SDKs that onCreate adds are not there yet.
 */
package com.alritra.alonesdk.internal.event.injector;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.Injector;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.gamecenter.android.thirdSDK.FacebookSDK;
import com.alritra.gamecenter.android.thirdSDK.GooglePlaySDK;
import com.alritra.gamecenter.android.thirdSDK.GoogleSDK;
import com.alritra.gamecenter.android.thirdSDK.IronSourceSDK;
import com.alritra.gamecenter.android.thirdSDK.PhoneSDK;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.TyGuestSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.BuildConfig;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;

/**
 * Starts the SDK from the application: context, third-party SDKs, device config, language table,
 * BI log and account database, in that order (the BI log's HTTP setup reads the language table).
 */
public class AppInjectorImpl implements Injector.App {

    private static AppInjectorImpl instance = null;

    public static AppInjectorImpl get() {
        if (instance == null) {
            instance = new AppInjectorImpl();
        }
        return instance;
    }

    private AppInjectorImpl() {
    }

    @Override
    public void attachBaseContext(Context base, Application application) {
        for (SDKLife sdk : LifeSDKs.get().getAll().values()) {
            sdk.onAttachBaseContext(base, application);
        }
    }

    @Override
    public void onCreate(Application application) {
        ThirdSDKManager.get().setContext(application);

        // Each SDK registers itself with the managers in onApplicationCreate.
        for (String name : BuildConfig.allSdks.split(",")) {
            // Names are trimmed, so "facebook, google" yields facebook and google. An unknown name
            // is logged with its untrimmed text and skipped.
            SDKLife sdk = create(name.trim());
            if (sdk == null) {
                SDKLog.e("unknown sdk : " + name);
                continue;
            }
            // addSdk runs before onApplicationCreate, so ThirdSDKManager already knows the SDK
            // while it starts.
            ThirdSDKManager.get().addSdk(name.trim(), sdk);
            sdk.onApplicationCreate(application);
        }
        // PhoneSDK is added outside the list, so the mobile login is present whatever allSdks
        // names.
        SDKLife phone = new PhoneSDK();
        ThirdSDKManager.get().addSdk("mobile", phone);
        phone.onApplicationCreate(application);

        AloneConfigImpl.get().init(application);
        AloneConfigImpl.get().initGoogleAdid(application);
        LanguageUtil.initLanguageContent(application);
        LogManager.get().init();
        DataManager.get().init(application);
    }

    /**
     * Maps a name to a new SDK instance. Matching is exact and case-sensitive (ironSource,
     * tyGuest); mobile is absent because onCreate adds it separately, and any other name gives
     * null.
     */
    private static SDKLife create(String name) {
        switch (name) {
            case "googleplay":
                return new GooglePlaySDK();
            case "facebook":
                return new FacebookSDK();
            case "google":
                return new GoogleSDK();
            case "ironSource":
                return new IronSourceSDK();
            case "tyGuest":
                return new TyGuestSDK();
            default:
                return null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The same Configuration object is passed unchanged to every SDK in LifeSDKs.
        for (SDKLife sdk : LifeSDKs.get().getAll().values()) {
            sdk.onConfigurationChanged(newConfig);
        }
    }
}
