// Stand-in for the Facebook Android SDK (com.facebook.share.ShareApi); not the real library.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

/**
 * Shares without a dialog. There is no network here: complete content is taken as posted and
 * gets a new post id; incomplete content is an error. The callback (may be null) runs on the
 * main thread.
 */
public final class ShareApi {
    private ShareApi() {
    }

    public static void share(final ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        final String problem = content.validationError();
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (problem != null) {
                    callback.onError(new FacebookException(problem));
                } else {
                    callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
                }
            }
        });
    }
}
