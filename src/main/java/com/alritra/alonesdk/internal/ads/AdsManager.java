/*
 * Keeps one lazily created instance that passes reward-video requests to the ad SDK that
 * ThirdSDKManager has registered under the type "ironSource".
 */
package com.alritra.alonesdk.internal.ads;

import com.alritra.gamecenter.android.thirdSDK.SDKAds;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

public class AdsManager {
    private static AdsManager _adsManager;

    public static synchronized AdsManager getInstance() {
        if (_adsManager == null) {
            _adsManager = new AdsManager();
        }
        return _adsManager;
    }

    /**
     * Logs an error and returns false when no SDK is registered under that type. Otherwise it
     * passes all five arguments through unchanged and returns whatever that SDK's showRewardVideo
     * reports.
     */
    public boolean showRewardVideo(String gameId, String userId, String eventId, int age, int sex) {
        SDKAds sdkAds = (SDKAds) ThirdSDKManager.get().getSdkByType("ironSource");
        if (sdkAds == null) {
            SDKLog.e("The corresponding SDK was not found");
            return false;
        }
        return sdkAds.showRewardVideo(gameId, userId, eventId, age, sex);
    }
}
