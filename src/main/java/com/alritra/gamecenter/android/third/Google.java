/*
 * Bridges Google Sign-In into the SDK's Rx login flow. onActivityCreate must run first, because it
 * reads the web client id and builds the sign-in client that every other method uses. Subscribing
 * to getIdentity stores the subscriber and launches the sign-in activity. The host forwards the
 * activity result to onActivityResult, and handleSignInResult turns the account into an
 * IdentityInfo for that stored subscriber, or reports an error to it. getToken passes an identity
 * on to the SDK request manager to fetch a token.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.LoginError;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class Google {
    GoogleSignInAccount account = null;

    GoogleSignInClient mGoogleSignInClient;

    private Activity act;
    /**
     * Set by getIdentity and read later by handleSignInResult. Only the latest subscription is
     * kept, so a second subscribe replaces the first before its result arrives.
     */
    private Subscriber<? super IdentityInfo> loginSub;
    private String googleClientId;

    /**
     * Must be called before the other methods, since act and mGoogleSignInClient stay null until
     * then.
     */
    public void onActivityCreate(Activity activity) {
        act = activity;
        googleClientId = act.getResources().getString(R.string.default_web_client_id);
        SDKLog.i("---googleClientId:---" + googleClientId);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientId)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Tags the sign-in activity; onActivityResult ignores results carrying any other request code.
     */
    private static final int RC_SIGN_IN = 2001;

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result is delivered to the Activity, not to this class, so the host must pass it on
        // to onActivityResult.
        act.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Silent sign-in feeds the same handler as the interactive path, so its account is also
     * emitted to loginSub.
     */
    private void refreshIdToken() {
        // Attempt to silently refresh the GoogleSignInAccount. If the GoogleSignInAccount
        // already has a valid token this method may complete immediately.
        mGoogleSignInClient.silentSignIn()
                .addOnCompleteListener(
                        act,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                handleSignInResult(task);
                            }
                        });
    }

    /**
     * Token exchange is delegated to the SDK request manager; this class's state is neither read
     * nor changed.
     */
    public Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo, HashMap<String, String> extras) {
        return AloneLoginReqManager.get().getToken4Sns(identityInfo, extras);
    }

    public void logoutAccount() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(act, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    /**
     * Sign-in starts once for each subscription, not when the Observable is created; type and
     * extras are not read here.
     */
    public Observable<IdentityInfo> getIdentity(String type, final HashMap<String, String> extras) {
        return Observable.create(new Observable.OnSubscribe<IdentityInfo>() {
            @Override
            public void call(Subscriber<? super IdentityInfo> subscriber) {
                // Stored so that the asynchronous result arriving through onActivityResult can
                // reach this subscriber.
                Google.this.loginSub = subscriber;
                signIn();
            }

        }
        );
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, which sends control to the catch
            // block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // A null account emits nothing, so the subscriber gets neither a value nor an error.
            if (account != null) {
                SDKLog.i("---account:---" + account.getId() + "email:" + account.getEmail() + "photo:" + account.getPhotoUrl() + "name:" + account.getDisplayName());
                IdentityInfo info = new IdentityInfo();
                info.type = "google";
                info.snsType = "google";
                // The Google account id becomes the identity, while the token and profile fields
                // travel in ids.
                info.indentity = account.getId();

                HashMap<String, String> map = new HashMap<>();
                // An id token is present because onActivityCreate requested one for
                // googleClientId.
                map.put("snsToken",account.getIdToken());
                map.put("googleClientId", googleClientId);
                // Falls back to an empty string, so that a missing name or photo is never stored
                // as null.
                map.put("googleName", !TextUtils.isEmpty(account.getDisplayName()) ? account.getDisplayName() : "");
                map.put("googlePhotoUrl", account.getPhotoUrl() != null ? String.valueOf(account.getPhotoUrl()) : "");
                info.ids = map;
                loginSub.onNext(info);

            }
        } catch (ApiException e) {
            // Signs the client out before the failure is reported to the subscriber.
            logoutAccount();
            if (loginSub != null) {
                loginSub.onError(new LoginError("登录失败"));
            }
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            SDKLog.i("signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Signs the account out when the host Activity is destroyed.
     */
    public void onDestroy() {
        SDKLog.i("----onDestroy---");
        logoutAccount();
    }
}
