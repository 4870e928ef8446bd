package com.alritra.gamecenter.android.thirdSDK;

public interface SDKAds {

    /**
     * @return false when no video can be shown
     */
    boolean showRewardVideo(String gameId, String uid, String pointID, int age, int sex);
}
