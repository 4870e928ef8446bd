package com.alritra.alonesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Entry points the host calls from its own life-cycle methods, so the SDK and the third-party
 * SDKs it manages get them too.
 */
public interface Injector {

    interface Act {
        void onCreate(Activity activity, Bundle savedInstanceState);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    interface App {
        void attachBaseContext(Context base, Application application);

        void onCreate(Application application);

        void onConfigurationChanged(Configuration newConfig);
    }
}
