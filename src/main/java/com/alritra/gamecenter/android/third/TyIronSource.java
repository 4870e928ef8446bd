/*
 * Wraps the IronSource mediation SDK for rewarded video. onActivityCreate registers this object as
 * the rewarded-video listener and starts the SDK with the app key from Configs, and onResume and
 * onPause pass the activity lifecycle on to the SDK. showRewardVideo tags the next show with the
 * game id, video point, user id and an optional age and gender segment, then asks the SDK to play.
 * The outcome comes back later through the listener methods. Closed, rewarded and show-failed are
 * passed to AloneObserverable as a one-element array holding the event name; the other events are
 * not passed on.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.alritra.alonesdk.AloneObserverable;
import com.alritra.alonesdk.internal.config.Configs;

import java.util.HashMap;
import java.util.Map;

public class TyIronSource implements RewardedVideoListener {
    private String TAG = TyIronSource.class.getSimpleName();
    private Activity act;

    public void onActivityCreate(Activity activity) {
        act = activity;
        // The listener is set before init, so this object receives the rewarded-video callbacks
        // from the start of the session.
        IronSource.setRewardedVideoListener(this);
        IronSource.init(act, Configs.pkg().getAdAppId());
    }

    public void onDestroy() {

    }

    public void onResume(Activity act) {
        IronSource.onResume(act);
    }

    public void onPause(Activity act) {
        IronSource.onPause(act);
    }

    /**
     * Returns false and sets nothing when no rewarded video is ready. True means playback was
     * requested, not that the reward was earned; that arrives later through
     * onRewardedVideoAdRewarded.
     */
    public boolean showRewardVideo(String gameId, String uid, String pointID, int age, int sex) {
        boolean result = false;
        if (IronSource.isRewardedVideoAvailable()) {
            // Clearing first keeps server parameters from an earlier show from carrying over into
            // this one.
            IronSource.clearRewardedVideoServerParameters();
            Map<String, String> params = new HashMap<>();
            params.put("gameId", gameId);
            params.put("videoPoint", pointID);
            IronSource.setRewardedVideoServerParameters(params);
            // The user id is set on every show, so each call can credit the video to a different
            // uid.
            IronSource.setDynamicUserId(uid);

            // A segment is set only when the age is above 0. Sex 0 maps to "male" and any other
            // value to "female", e.g. age 25 and sex 2 give age 25, "female".
            if (age > 0) {
                IronSourceSegment mIronSegment = new IronSourceSegment();
                mIronSegment.setAge(age);
                mIronSegment.setGender(sex == 0 ? "male" : "female");
                IronSource.setSegment(mIronSegment);
            }
            IronSource.showRewardedVideo();
            result = true;
        }

        return result;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");
        JsonObject jo = new JsonObject();
        jo.addProperty("key", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");
        String[] obj = {"onRewardedVideoAdClosed"};
        // Observers receive only the event name; no further detail is attached.
        AloneObserverable.getObserverable().setMessage(obj);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b) {

    }


    @Override
    public void onRewardedVideoAdStarted() {

    }

    @Override
    public void onRewardedVideoAdEnded() {

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdRewarded");
        String[] obj = {"onRewardedVideoAdRewarded"};
        // The Placement's reward details are not passed on, only the event name.
        AloneObserverable.getObserverable().setMessage(obj);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onRewardedVideoAdShowFailed");
        String[] obj = {"onRewardedVideoAdShowFailed"};
        // The IronSourceError detail stays here; observers learn only that the show failed.
        AloneObserverable.getObserverable().setMessage(obj);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {

    }
}
