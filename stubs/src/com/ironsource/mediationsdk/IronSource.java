// Stand-in for the IronSource mediation SDK (com.ironsource.mediationsdk.IronSource); not the real library.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A local ad service with no network. After init with a non-empty app key one rewarded video is
 * ready; showing it plays it through the listener on the main thread (availability false,
 * opened, started, ended, rewarded, closed, then the next video is ready again). Without init,
 * or while a video plays, nothing is available and a show fails. Each show is logged (tag
 * "IronSource") with the user id, server parameters and segment it was shown with. Each init
 * sets the state anew: with an empty key nothing is available.
 */
public final class IronSource {
    private static final String TAG = "IronSource";
    public static final int ERROR_NO_ADS = 509;
    public static final String PLACEMENT = "DefaultRewardedVideo";

    private static RewardedVideoListener listener;
    private static String appKey;
    private static boolean available;
    private static boolean resumed;
    private static String dynamicUserId;
    private static IronSourceSegment segment;
    private static final Map<String, String> serverParameters = new HashMap<>();

    private IronSource() {
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener l) {
        listener = l;
    }

    public static synchronized void init(Activity activity, String key) {
        appKey = key;
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "init: no app key, no ads");
        }
        setAvailable(!TextUtils.isEmpty(key));
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return available;
    }

    public static synchronized void onResume(Activity activity) {
        resumed = true;
    }

    public static synchronized void onPause(Activity activity) {
        resumed = false;
    }

    public static synchronized void setDynamicUserId(String userId) {
        dynamicUserId = userId;
    }

    public static synchronized void setSegment(IronSourceSegment s) {
        segment = s;
    }

    public static synchronized void setRewardedVideoServerParameters(Map<String, String> params) {
        serverParameters.putAll(params);
    }

    public static synchronized void clearRewardedVideoServerParameters() {
        serverParameters.clear();
    }

    public static synchronized void showRewardedVideo() {
        final RewardedVideoListener l = listener;
        if (!available) {
            if (l != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        l.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NO_ADS, "No ads to show"));
                    }
                });
            }
            return;
        }
        Log.i(TAG, "show appKey=" + appKey + " userId=" + dynamicUserId + " params=" + serverParameters
                + " segment=" + segment + " resumed=" + resumed);
        setAvailable(false);
        if (l == null) {
            setAvailable(true);
            return;
        }
        final Placement placement = new Placement(PLACEMENT, "Reward", 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(placement);
                l.onRewardedVideoAdClosed();
                synchronized (IronSource.class) {
                    setAvailable(true);
                }
            }
        });
    }

    private static void setAvailable(final boolean now) {
        if (available == now) {
            return;
        }
        available = now;
        final RewardedVideoListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onRewardedVideoAvailabilityChanged(now);
                }
            });
        }
    }
}
