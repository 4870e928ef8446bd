/*
 * Drives sign-in for the SDK. It picks how to log in from stored account data, turns identities,
 * third-party switches, guest logins and passwords into a token, and then exchanges that token for
 * a LoginInfo. The login paths end in loginByTokenAndSync, which checks the server reply, writes
 * it into AloneLoginStatus and then sends a Google Play setup command through the third-party
 * invoker. Account edits such as binding, avatar and user info run that same token login again
 * with the current token, which refreshes the cached login state. autoLogin runs blocking calls on
 * an io thread, delivers on the main thread, and uses the singleton's try counter to fall back to
 * guest login after repeated failures.
 */
package com.alritra.alonesdk.internal.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.local.legacy.SharedLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.AloneIllegalError;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;
import com.alritra.alonesdk.internal.exception.BindSnsError;
import com.alritra.alonesdk.internal.exception.GetTokenError;
import com.alritra.alonesdk.internal.exception.GuestLoginError;
import com.alritra.alonesdk.internal.exception.NeedLoginError;
import com.alritra.alonesdk.internal.exception.PwdLoginError;
import com.alritra.alonesdk.internal.exception.SwitchIllegalError;
import com.alritra.alonesdk.internal.exception.SyncLoginInfoError;
import com.alritra.alonesdk.internal.exception.SyncUserListError;
import com.alritra.alonesdk.internal.exception.TokenError;
import com.alritra.alonesdk.internal.exception.TokenUserListError;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Process-wide singleton obtained through get(). The retry counter below lives on that single
 * instance, so every autoLogin stream shares it.
 */
public class AloneLoginManager {

    /**
     * Counts how many times autoLogin's OnSubscribe has run since the last autoLogin() call. It is
     * reset only inside autoLogin() itself, not when the returned Observable is subscribed.
     */
    private int currentTryCount = 0;
    /**
     * Used both as the retry(...) count and as the attempt number at which autoLogin stops trying
     * stored data and goes straight to guest login.
     */
    private int maxTryCount = 3;

    private AloneLoginManager() {
    }

    /**
     * Created lazily by the CREATOR holder class. Its static field is initialised once, on first
     * access, and the JVM makes that initialisation thread-safe.
     */
    public static AloneLoginManager get() {
        return CREATOR.INS;
    }

    /**
     * Each error passes through doOnError, which clears the failed token or password, before
     * retry(maxTryCount) subscribes again, so the next attempt reads the stored data after that
     * cleanup. Worked trace with maxTryCount 3: attempt 1 sets the counter to 1 and tries stored
     * data. On error, attempt 2 sets it to 2 and tries again. Attempt 3 sets 3, which is >= 3, so
     * it goes to guest login. If that fails, retry's last resubscription makes attempt 4, again
     * guest, and its error reaches the caller.
     */
    public Observable<LoginInfo> autoLogin() {
        currentTryCount = 0;

        return Observable.create(new Observable.OnSubscribe<LoginInfo>() {
            @Override
            public void call(Subscriber<? super LoginInfo> subscriber) {
                try {
                    // Incremented on every subscription, including retry resubscriptions, because
                    // the counter is held outside this OnSubscribe.
                    currentTryCount = currentTryCount + 1;
                    if (currentTryCount >= maxTryCount) {
                        guestLogin(subscriber);
                        return;
                    }

                    // Blocking is acceptable here because subscribeOn(Schedulers.io()) runs this
                    // body off the main thread. The locally stored last account is checked first;
                    // the legacy shared data is used only when that record is EMPTY.
                    AloneLoginDataWrapper lastAutoTarget = AloneLoginDataManager.get().getLast().toBlocking().first();
                    if (lastAutoTarget.equals(AloneLoginDataWrapper.EMPTY)) {
                        // Legacy record rules: without a phone it falls back to guest login. With
                        // a phone but no token, a stored password leads to a password login, and
                        // no password leads to guest login.
                        SharedLoginDataWrapper shareData = AloneLoginDataManager.get().getSharedLast().toBlocking().first();
                        SDKLog.i("find last share data : " + shareData.toString());
                        if (shareData.equals(SharedLoginDataWrapper.EMPTY)) {
                            guestLogin(subscriber);
                            return;
                        } else if (TextUtils.isEmpty(shareData.getPhone())) {
                            guestLogin(subscriber);
                            return;
                        } else if (TextUtils.isEmpty(shareData.getToken())) {
                            if (!TextUtils.isEmpty(shareData.getPwd())) {
                                // The legacy password login always passes true as the auto flag,
                                // unlike the local record below, which uses its own isAuto().
                                HashMap<String, String> extra = LoginUtil.genPwdExtra(shareData.getPhone(), shareData.getPwd(), true);
                                Result<TokenInfo> tokenInfoResult = ThirdSDKManager.get().getInvoker().loginByType("mobile_pwd", extra).toBlocking().first();
                                if (tokenInfoResult != null && tokenInfoResult.isOk() && tokenInfoResult.getData() != null) {
                                    tryLoginByToken(subscriber, tokenInfoResult.getData());
                                    return;
                                }
                                // The record id travels with the error so that doOnError can clear
                                // this account's password before the next retry.
                                subscriber.onError(new PwdLoginError(tokenInfoResult, extra, "mobile_pwd", shareData.getId()));
                                return;
                            }

                            guestLogin(subscriber);
                            return;
                        }
                        // A phone and a token: signs in with the token, as a phone login, with the
                        // auto flag forced to true.
                        tryLoginByToken(subscriber, new TokenInfo(shareData.getToken(), "mobile_pwd", true));
                        return;
                    } else if (!TextUtils.isEmpty(lastAutoTarget.getToken())) {
                        TokenInfo tokenInfo = new TokenInfo(lastAutoTarget.getToken(), lastAutoTarget.getType(), lastAutoTarget.isAuto());

                        tryLoginByToken(subscriber, tokenInfo);
                        return;
                    } else if (!TextUtils.isEmpty(lastAutoTarget.getPhone()) && !TextUtils.isEmpty(lastAutoTarget.getPwd())) {

                        // Only reached when no token is stored. A successful password login still
                        // ends in the token login, so the status is synced the same way as on the
                        // token path.
                        HashMap<String, String> map = LoginUtil.genPwdExtra(lastAutoTarget.getPhone(), lastAutoTarget.getPwd(), lastAutoTarget.isAuto());
                        Result<TokenInfo> tokenInfoResult = ThirdSDKManager.get().getInvoker().loginByType("mobile_pwd", map).toBlocking().first();
                        if (tokenInfoResult != null && tokenInfoResult.isOk() && tokenInfoResult.getData() != null) {
                            tryLoginByToken(subscriber, tokenInfoResult.getData());
                            return;
                        }

                        subscriber.onError(new PwdLoginError(tokenInfoResult, map, "mobile_pwd", lastAutoTarget.getId()));
                        return;
                    }

                    // Reached when the local record has no token and lacks either a phone or a
                    // password.
                    guestLogin(subscriber);
                } catch (Exception e) {
                    // Routes exceptions thrown by the blocking calls above to onError, so
                    // doOnError and retry handle them like errors signalled directly.
                    subscriber.onError(e);
                } finally {
                    // Runs on every path.
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Runs once per failed attempt, before retry resubscribes. Its own
                        // failures are only logged, so the cleanup cannot replace the original
                        // error.
                        try {
                            // Only a TokenError with the code checked below clears the token.
                            // Other token failures leave it stored, so the next retry reads the
                            // same token again.
                            if (throwable instanceof TokenError) {
                                Result<LoginInfo> result = ((TokenError)throwable).getInfoResult();
                                // token invalidated
                                if (result.getCode() == 17) {
                                    AloneLoginDataManager.get().cleanToken(((TokenError)throwable).getTokenInfo().token);
                                }
                            }

                            // Uses the account id carried by the PwdLoginError to clear that
                            // account's stored password.
                            if (throwable instanceof PwdLoginError) {
                                AloneLoginDataManager.get().cleanPwd(((PwdLoginError)throwable).getUid());
                            }

                            if (throwable instanceof GuestLoginError) {
                                SDKLog.e("That's impossible! Guest login failed!");
                            }
                        } catch (Exception e) {
                            SDKLog.e("Exception while doOnError occurred [" + e.getClass() + "] : " + e.getMessage(), e);
                        }
                    }
                }).retry(maxTryCount);
    }

    /**
     * Asks the third-party invoker for a guest token with the auto flag set, then signs in with it
     * like any other token. A failed or empty result becomes GuestLoginError.
     */
    private void guestLogin(Subscriber<? super LoginInfo> subscriber) {
        SDKLog.i("try guest login");

        Result<TokenInfo> tokenInfoResult = ThirdSDKManager.get().getInvoker().loginByType("tyGuest", LoginUtil.genAutoExtra(true)).toBlocking().first();
        if (tokenInfoResult != null && tokenInfoResult.isOk() && tokenInfoResult.getData() != null) {
            tryLoginByToken(subscriber, tokenInfoResult.getData());
            return;
        }

        subscriber.onError(new GuestLoginError(tokenInfoResult));
    }

    /**
     * Emits the LoginInfo but does not complete the stream; autoLogin's finally block does that.
     * The TokenError keeps the TokenInfo so that doOnError can clear that exact token.
     */
    private void tryLoginByToken(Subscriber<? super LoginInfo> subscriber, TokenInfo tokenInfo) {
        SDKLog.i("tryLoginByToken : " + tokenInfo.type);
        Result<LoginInfo> infoResult = loginByTokenAndSync(tokenInfo).toBlocking().first();

        if (infoResult != null && infoResult.getData() != null && infoResult.isOk()) {
            LoginInfo loginInfo = infoResult.getData();
            subscriber.onNext(loginInfo);
        } else {
            SDKLog.i("login by token error. Maybe token invalidate or params error!");
            subscriber.onError(new TokenError(infoResult, tokenInfo));
        }
    }

    /**
     * Pass-through: the invoker produces the identity for the given login type and extras.
     */
    public Observable<IdentityInfo> getIdentity(String type, HashMap<String, String> extras) {
        return ThirdSDKManager.get().getInvoker().getIdentity(type, extras);
    }

    /**
     * Two steps: the invoker exchanges the identity for a token, then the token login syncs the
     * status. A not-ok or empty token result is thrown as GetTokenError with the identity
     * attached.
     */
    public Observable<Result<LoginInfo>> loginByIdentity(Context context,final IdentityInfo identityInfo) {
        SDKLog.i("login by identity : " + identityInfo.type + "\t" + identityInfo.indentity);
        return ThirdSDKManager.get().getInvoker().getToken(identityInfo).flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call(Result<TokenInfo> result) {
                if (!result.isOk() || result.getData() == null) {
                    throw new GetTokenError(result, identityInfo);
                }

                return loginByTokenAndSync(result.getData());
            }
        });
    }

    /**
     * Token-only counterpart of autoLogin for the user list. It never falls back to password or
     * guest login and has no retry. With no local record it fails with the localized no-account
     * message; with a record but no token, it fails with the no-token message.
     */
    public Observable<Result<UserListInfo>> refreshUserInfo() {

        return Observable.create(new Observable.OnSubscribe<Result<UserListInfo>>() {
            @Override
            public void call(Subscriber<? super Result<UserListInfo>> subscriber) {
                AloneLoginDataWrapper lastAutoTarget = AloneLoginDataManager.get().getLast().toBlocking().first();

                if (lastAutoTarget.equals(AloneLoginDataWrapper.EMPTY)) {
                    subscriber.onError(new AloneRuntimeError(AloneSdk.getConfigs().getLangContent().get("no_available_account")));
                    return;
                } else if (!TextUtils.isEmpty(lastAutoTarget.getToken())) {
                    TokenInfo tokenInfo = new TokenInfo(lastAutoTarget.getToken(), lastAutoTarget.getType(), lastAutoTarget.isAuto());
                    SDKLog.i("refreshUserInfo by TokenInfo : " + tokenInfo.type + "\t" + tokenInfo);

                    // Runs the private overload, whose mapping step throws on a not-ok result and
                    // stores the user list in AloneLoginStatus. Any result emitted here has
                    // therefore already been synced.
                    Result<UserListInfo> infoResult = refreshUserInfo(tokenInfo).toBlocking().first();
                    if (infoResult != null) {
                        subscriber.onNext(infoResult);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new AloneRuntimeError("Result is null"));
                    }

                    return;
                }

                subscriber.onError(new AloneRuntimeError(AloneSdk.getConfigs().getLangContent().get("no_available_token")));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        try {
                            if (throwable instanceof GuestLoginError) {
                                SDKLog.e("That's impossible! Guest login failed!");
                            }
                        } catch (Exception e) {
                            SDKLog.e("Exception while doOnError occurred [" + e.getClass() + "] : " + e.getMessage(), e);
                        }
                    }
                });

    }

    /**
     * Shared final step of the login paths: the server call runs first, then UpdateLoginStatusFunc
     * validates the result and stores it.
     */
    public Observable<Result<LoginInfo>> loginByTokenAndSync(final TokenInfo tokenInfo) {
        return this.loginByToken(tokenInfo).map(new UpdateLoginStatusFunc(tokenInfo));
    }

    /**
     * Same shape as loginByTokenAndSync, but it lists users and stores them with updateUserList.
     */
    private Observable<Result<UserListInfo>> refreshUserInfo(final TokenInfo tokenInfo) {
        return this.listUserByToken(tokenInfo).map(new UpdateUserListStatusFunc(tokenInfo));
    }

    /**
     * Plain request with no status update. Callers that need AloneLoginStatus refreshed use
     * loginByTokenAndSync instead.
     */
    @NonNull
    public Observable<Result<LoginInfo>> loginByToken(TokenInfo tokenInfo) {
        return AloneLoginReqManager.get().loginByToken(tokenInfo);
    }

    /**
     * Plain user-list request; refreshUserInfo adds the status update on top of it.
     */
    @NonNull
    public Observable<Result<UserListInfo>> listUserByToken(TokenInfo tokenInfo) {
        return AloneLoginReqManager.get().listUserByToken(tokenInfo);
    }

    /**
     * Mapping step that turns a server reply into login state. The order matters: the result is
     * validated first, then written into AloneLoginStatus together with the token that produced
     * it, and only after a successful write is the Google Play setup command sent. Each failure is
     * thrown, which RxJava turns into onError, so any returned result is ok, non-null and synced.
     */
    private class UpdateLoginStatusFunc implements Func1<Result<LoginInfo>, Result<LoginInfo>> {
        private final TokenInfo mTokenInfo;

        private UpdateLoginStatusFunc(TokenInfo tokenInfo) {
            mTokenInfo = tokenInfo;
        }

        @Override
        public Result<LoginInfo> call(Result<LoginInfo> infoResult) {
            if (!infoResult.isOk() || infoResult.getData() == null) {
                throw new TokenError(infoResult, mTokenInfo);
            }
            // A false return from update means the status was not stored; this case is reported
            // separately from a bad server reply.
            if (!AloneLoginStatus.get().update(infoResult.getData(), mTokenInfo)) {
                throw new SyncLoginInfoError(infoResult, mTokenInfo);
            }

            thirdExtend("googleplay", "{\"action\": \"ACTION_GOOGLEPLAY\", \"startSetup\":true}");

            return infoResult;
        }
    }

    /**
     * User-list counterpart of UpdateLoginStatusFunc. It keeps the same validate, store, then
     * Google Play order, but throws its own error types.
     */
    private class UpdateUserListStatusFunc implements Func1<Result<UserListInfo>, Result<UserListInfo>> {
        private final TokenInfo mTokenInfo;

        private UpdateUserListStatusFunc(TokenInfo tokenInfo) {
            mTokenInfo = tokenInfo;
        }

        @Override
        public Result<UserListInfo> call(Result<UserListInfo> infoResult) {
            if (!infoResult.isOk() || infoResult.getData() == null) {
                throw new TokenUserListError(infoResult, mTokenInfo);
            }
            if (!AloneLoginStatus.get().updateUserList(infoResult.getData(), mTokenInfo)) {
                throw new SyncUserListError(infoResult, mTokenInfo);
            }

            thirdExtend("googleplay", "{\"action\": \"ACTION_GOOGLEPLAY\", \"startSetup\":true}");
            return infoResult;
        }
    }

    /**
     * Checks run before any request: a login token must exist and uid must match the logged-in
     * uid. Each failure is returned as an error Observable rather than thrown. After a successful
     * bind, the token is read again from AloneLoginStatus and used to log in again, so the cached
     * LoginInfo is re-synced.
     */
    public Observable<Result<LoginInfo>> bindSns(final String uid, final IdentityInfo identityInfo) {
        final TokenInfo tokenInfo = AloneLoginStatus.get().getTokenInfo();
        if (tokenInfo == null) {
            return Observable.error(new NeedLoginError(AloneSdk.getConfigs().getLangContent().get("bind_account")));
        }

        if (!TextUtils.equals(uid, AloneLoginStatus.get().getUid())) {
            return Observable.error(new AloneRuntimeError(AloneSdk.getConfigs().getLangContent().get("login_status_not_match")));
        }

        return AloneLoginReqManager.get().bindSns(uid, identityInfo).flatMap(new Func1<Result<Void>, Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call(Result<Void> result) {
                if (result.isOk()) {
                    return loginByTokenAndSync(AloneLoginStatus.get().getTokenInfo());
                } else {
                    throw new BindSnsError(uid, identityInfo, result);
                }
            }
        });
    }

    /**
     * The invoker performs the third-party account switch and returns a token. A missing or empty
     * token is rejected with GetTokenError, which carries no identity here. The token's type is
     * overwritten with the requested type before login, so the synced login uses the type the
     * caller passed.
     */
    public Observable<Result<LoginInfo>> switchThirdAccount(final String type, HashMap<String, String> extras) {
        return ThirdSDKManager.get().getInvoker().switchThirdAccount(type, extras).flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call(Result<TokenInfo> result) {
                SDKLog.i("SwitchAccount:tokenInfo " + (result.getData() != null));

                TokenInfo tokenInfo = result.getData();
                if (!result.isOk() || tokenInfo == null || TextUtils.isEmpty(tokenInfo.token)) {
                    throw new GetTokenError(result, null);
                }
                tokenInfo.type = type;

                return loginByTokenAndSync(tokenInfo);
            }
        });
    }

    /**
     * Requires an existing login and looks up the stored record for uid. No record gives
     * SwitchIllegalError without data. A record with the current login's phone and a token logs in
     * with that token. A record with neither phone nor SNS info logs in with its token, or as a
     * new guest with the record's auto flag when no token is stored. Any other record gives
     * SwitchIllegalError with the record. The inner subscribeOn(mainThread), being nearest the
     * source, decides where findById is subscribed; the outer subscribeOn(io) does not override
     * it.
     */
    public Observable<Result<LoginInfo>> switchAccount(final String uid) {
        return AloneLoginDataManager.get().findById(uid).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<AloneLoginDataWrapper, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(AloneLoginDataWrapper loginData) {
                        Observable<Result<LoginInfo>> observable;

                        LoginInfo currentLogin = AloneLoginStatus.get().getLoginInfo();
                        if (currentLogin == null) {
                            throw new NeedLoginError(AloneSdk.getConfigs().getLangContent().get("switch_account"));
                        }

                        if (loginData.equals(AloneLoginDataWrapper.EMPTY)) {
                            throw new SwitchIllegalError(uid, null);
                        } else if (loginData.getPhone().equals(currentLogin.mobile)
                                && !TextUtils.isEmpty(loginData.getToken())) {
                            TokenInfo tokenInfo = new TokenInfo(loginData.getToken(), loginData.getType(), loginData.isAuto());
                            observable = loginByTokenAndSync(tokenInfo);
                        } else if (TextUtils.isEmpty(loginData.getPhone()) && TextUtils.isEmpty(loginData.getSnsInfo())) {
                            if (!TextUtils.isEmpty(loginData.getToken())) {
                                TokenInfo tokenInfo = new TokenInfo(loginData.getToken(), loginData.getType(), loginData.isAuto());
                                observable = loginByTokenAndSync(tokenInfo);
                            } else {
                                // Here the auto flag comes from the stored record, whereas
                                // autoLogin's guest login always passes true.
                                Observable<Result<TokenInfo>> guestLogin = ThirdSDKManager.get().getInvoker().loginByType("tyGuest", LoginUtil.genAutoExtra(loginData.isAuto()));
                                observable = guestLogin.flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
                                    @Override
                                    public Observable<Result<LoginInfo>> call(Result<TokenInfo> result) {
                                        if (!result.isOk() || result.getData() == null) {
                                            throw new GuestLoginError(result);
                                        }

                                        return loginByTokenAndSync(result.getData());
                                    }
                                });
                            }
                        } else {
                            throw new SwitchIllegalError(uid, loginData);
                        }

                        return observable;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs a logged-in uid and a non-empty path. After the avatar is set, the current token is
     * used to log in again, so the caller receives a freshly synced LoginInfo instead of the
     * AvatarInfo.
     */
    public Observable<Result<LoginInfo>> updateAvatar(String path, boolean local) {
        if (TextUtils.isEmpty(AloneLoginStatus.get().getUid())) {
            return Observable.error(new NeedLoginError(AloneSdk.getConfigs().getLangContent().get("set_avatar")));
        }

        if (TextUtils.isEmpty(path)) {
            return Observable.error(new AloneIllegalError("empty path"));
        }

        return AloneLoginReqManager.get().setAvatar(path, local).flatMap(new Func1<Result<AvatarInfo>, Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call(Result<AvatarInfo> result) {
                if (result.isOk() && result.getData() != null) {
                    return loginByTokenAndSync(AloneLoginStatus.get().getTokenInfo());
                } else {
                    throw new AloneRuntimeError(result.getInfo());
                }
            }
        });
    }


    /**
     * Fetches language content for lang, stores it with LanguageUtil and installs it as the SDK's
     * language map, then sends setUserInfo. A JSON parse failure is only printed, and the user
     * info request is still sent. Unlike setUserInfo, it does not check for a logged-in uid, and
     * it returns the AvatarInfo result without a token login.
     */
    public Observable<Result<AvatarInfo>> setLocaleUserInfo(final Context context, final String lang, final HashMap<String, String> extras) {
        return AloneLoginReqManager.get().getLanguageContent(lang).flatMap(new Func1<Result<Void>, Observable<Result<AvatarInfo>>>() {
            @Override
            public Observable<Result<AvatarInfo>> call(Result<Void> result) {
                // The content arrives in the result's info string. An empty string counts as
                // failure and is thrown as AloneRuntimeError with that info.
                if (result.isOk() && !TextUtils.isEmpty(result.getInfo())) {
                    try {
                        LanguageUtil.setLanguageContent(context, result.getInfo());
                        AloneSdk.setLangContent(LanguageUtil.jsonToMap(result.getInfo()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return AloneLoginReqManager.get().setUserInfo(lang, extras);
                } else {
                    throw new AloneRuntimeError(result.getInfo());
                }
            }
        });

    }

    /**
     * Same shape as updateAvatar: it requires a uid, sends the request, then runs the token login
     * again with the current token to refresh the login status.
     */
    public Observable<Result<LoginInfo>> setUserInfo(String lang, HashMap<String, String> extras) {
        if (TextUtils.isEmpty(AloneLoginStatus.get().getUid())) {
            return Observable.error(new NeedLoginError(AloneSdk.getConfigs().getLangContent().get("set_user_info")));
        }

        return AloneLoginReqManager.get().setUserInfo(lang, extras).flatMap(new Func1<Result<AvatarInfo>, Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call(Result<AvatarInfo> result) {
                if (result.isOk() && result.getData() != null) {
                    return loginByTokenAndSync(AloneLoginStatus.get().getTokenInfo());
                } else {
                    throw new AloneRuntimeError(result.getInfo());
                }
            }
        });
    }


    /**
     * Pass-through to the request manager; no login status is read or written.
     */
    @NonNull
    public Observable<Result<Void>> getLocaleLanguage(Context context, String language) {
        return AloneLoginReqManager.get().getLocaleLanguage(language);
    }

    /**
     * A plain request; setLocaleUserInfo sends this same request and then applies the content it
     * returns.
     */
    public Observable<Result<Void>> getLanguageContent(String language) {
        return AloneLoginReqManager.get().getLanguageContent(language);
    }

    /**
     * This and the next two methods forward to the third-party invoker by SDK name and return
     * nothing to the caller.
     */
    public void exitGame(String sdkName) {
        ThirdSDKManager.get().getInvoker().exitGame(sdkName);
    }

    public void logoutAccount(String sdkName) {
        ThirdSDKManager.get().getInvoker().logoutAccount(sdkName);
    }

    /**
     * Also called after each successful status sync, with the googleplay name and a setup JSON
     * command.
     */
    public void thirdExtend(String sdkName, String json) {
        ThirdSDKManager.get().getInvoker().thirdExtend(sdkName, json);
    }

    /**
     * Holder idiom: INS is built when CREATOR is first touched, and only get() touches it.
     */
    private static final class CREATOR {
        private static final AloneLoginManager INS = new AloneLoginManager();
    }
}
