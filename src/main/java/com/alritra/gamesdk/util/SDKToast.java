package com.alritra.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

public class SDKToast {

    /**
     * Shows a short toast on the main thread; callable from any thread.
     */
    public static void Toast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ThirdSDKManager.get().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
