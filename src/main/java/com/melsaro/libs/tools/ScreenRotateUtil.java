package com.melsaro.libs.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * While started, turns the activity to landscape or reverse landscape as the device is held, so the
 * game stays upright whichever side the device lies on.
 */
public class ScreenRotateUtil {
    private static ScreenRotateUtil instance;
    private final OrientationEventListener listener;
    private Activity activity;
    private int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private ScreenRotateUtil(Context context) {
        listener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                // degrees is how far the device is turned clockwise from its natural portrait:
                // about 270 is landscape, about 90 reverse landscape; anything else keeps the side.
                int orientation;
                if (degrees > 45 && degrees < 135) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (degrees > 225 && degrees < 315) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                if (activity != null && orientation != requested) {
                    requested = orientation;
                    activity.setRequestedOrientation(orientation);
                }
            }
        };
    }

    public static ScreenRotateUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenRotateUtil(context);
        }
        return instance;
    }

    /**
     * Called as the game turns to landscape, so landscape counts as the side already requested.
     */
    public void start(Activity activity) {
        this.activity = activity;
        requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        listener.enable();
    }

    public void stop() {
        listener.disable();
        activity = null;
    }
}
