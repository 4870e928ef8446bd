// Stand-in for the Facebook Android SDK (com.facebook.internal.FacebookDialogBase); not the real library.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * A share screen started for a result. The Intent carries EXTRA_CONTENT_TYPE (simple class name
 * of the content) and EXTRA_CONTENT (its description). The screen answers RESULT_OK (optional
 * "post_id" extra) for shared, RESULT_CANCELED for cancelled, or an "error" extra for a failure.
 */
public abstract class FacebookDialogBase {
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_POST_ID = "post_id";

    protected final Activity activity;
    private final int requestCode;
    private final String action;
    private CallbackManager callbackManager;

    protected FacebookDialogBase(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    /** Whether this kind of dialog shows this kind of content. */
    protected abstract boolean handles(ShareContent content);

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String error = data == null ? null : data.getStringExtra(CallbackManagerImpl.EXTRA_ERROR);
                        if (error != null) {
                            callback.onError(new FacebookException(error));
                        } else if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Sharer.Result(
                                    data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void show(ShareContent content) {
        String problem = handles(content) ? content.validationError()
                : "this dialog cannot show " + content.getClass().getSimpleName();
        if (problem != null) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, Activity.RESULT_CANCELED,
                        new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, problem));
            }
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_CONTENT_TYPE, content.getClass().getSimpleName());
        intent.putExtra(EXTRA_CONTENT, content.toString());
        CallbackManagerImpl.startForResult(activity, intent, requestCode, callbackManager);
    }
}
