// Stand-in for the Facebook Android SDK (com.facebook.internal.CallbackManagerImpl); not the real library.
package com.facebook.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    /** Extra of a result Intent that makes the result an error; its value is the message. */
    public static final String EXTRA_ERROR = "error";

    /** Request codes of the SDK's screens, counted from one base so they stay clear of the app's. */
    public enum RequestCodeOffset {
        Login, Share, Message;

        private static final int BASE = 0xface;

        public int toRequestCode() {
            return BASE + ordinal();
        }
    }

    /** Handles the result of one kind of screen. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    /**
     * Starts an SDK screen for a result on the main thread. When nothing can show it, an error
     * result goes straight back through the manager, as if the screen had failed.
     */
    public static void startForResult(final Activity activity, final Intent intent,
                                      final int requestCode, final CallbackManager manager) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    if (manager != null) {
                        manager.onActivityResult(requestCode, Activity.RESULT_CANCELED,
                                new Intent().putExtra(EXTRA_ERROR, "could not start " + intent.getAction()));
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }
}
