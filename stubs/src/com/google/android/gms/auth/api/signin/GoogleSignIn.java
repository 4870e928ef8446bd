// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn); not the real library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The sign-in screen is an Intent with ACTION_SIGN_IN (extras EXTRA_REQUEST_EMAIL and
 * EXTRA_SERVER_CLIENT_ID say what it was asked for). It answers with a result Intent holding
 * EXTRA_ID (required), EXTRA_EMAIL, EXTRA_DISPLAY_NAME, EXTRA_PHOTO_URL and EXTRA_ID_TOKEN; no
 * data or no id means no account, with EXTRA_STATUS_CODE as the failure (SIGN_IN_CANCELLED by
 * default). The account signed in this way is kept until signOut.
 */
public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_STATUS_CODE = "status_code";

    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra(EXTRA_ID))) {
            int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED);
            return Tasks.forException(new ApiException(status, "no account"));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                photo == null ? null : Uri.parse(photo),
                data.getStringExtra(EXTRA_ID_TOKEN));
        synchronized (GoogleSignIn.class) {
            lastSignedIn = account;
        }
        return Tasks.forResult(account);
    }

    static synchronized GoogleSignInAccount lastSignedIn() {
        return lastSignedIn;
    }

    static synchronized void signedOut() {
        lastSignedIn = null;
    }
}
