/*
 * Implements the public SDK API as one shared instance that turns each manager call into a
 * Callback invocation. Most methods subscribe to an Rx observable from the login, login-data, pay,
 * share or third-party manager. onNext maps the emitted value or server Result to a Response with
 * a status and a numeric code. onError wraps the throwable, calls back, then prints the stack
 * trace. onCompleted bodies are empty, so the callback fires once for each emitted item or error.
 * A few methods delegate synchronously and return the manager's result directly, or discard it.
 */
package com.alritra.alonesdk.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.alritra.alonesdk.AloneApi;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.ads.AdsManager;
import com.alritra.alonesdk.internal.data.info.CheckInfo;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.exception.ErrorUtil;
import com.alritra.alonesdk.internal.exception.PayCancel;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.alonesdk.internal.login.AloneLoginManager;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.internal.pay.AlonePayManager;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.internal.share.ShareManager;
import com.alritra.alonesdk.internal.share.ShareResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.Locale;

import rx.Subscriber;

/**
 * In onNext, success paths pass status 0. Some failure branches also pass 0 and put the failure
 * code in the Response; others pass 1: getSnsUserInfo, both share methods, loginByToken and
 * getLocaleLanguage. Every onError passes 1, except the pay cancellation branch, which passes 2.
 */
public class AloneApiImpl implements AloneApi {
    /**
     * The JVM initializes this holder, and so creates INS, only on the first call to get(). Class
     * initialization is thread-safe, so exactly one instance exists without explicit locking.
     */
    private final static class CREATOR {
        private final static AloneApiImpl INS = new AloneApiImpl();
    }

    /**
     * Private, so get() is the only way to reach the instance.
     */
    private AloneApiImpl() {
    }

    public static AloneApiImpl get() {
        return CREATOR.INS;
    }


    @Override
    public void login(final Callback<LoginInfo> callback) {
        // autoLogin emits a LoginInfo rather than a server Result, so every emitted value, null
        // included, is passed through as success with code 0.
        AloneLoginManager.get().autoLogin().subscribe(new Subscriber<LoginInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors use code 1 in the Response and status 1 for the callback; the callback
                // runs before the trace is logged.
                Response<LoginInfo> response = Response.fromThrowable(1, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(LoginInfo loginInfo) {
                callback.call(0, Response.fromData(0, loginInfo));
            }
        });
    }


    @Override
    public void getIdentity(String type, HashMap<String, String> configInfo, final Callback<IdentityInfo> callback) {
        // The identity type and configInfo are forwarded unchanged to the login manager.
        AloneLoginManager.get().getIdentity(type, configInfo).subscribe(new Subscriber<IdentityInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<IdentityInfo> response = Response.fromThrowable(4, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(IdentityInfo identityInfo) {
                // A null identity is still reported with status 0. The caller must read code 4 and
                // the localized get_identity_failed text to see the failure.
                if (identityInfo != null) {
                    callback.call(0, Response.fromData(3, identityInfo));
                } else {
                    callback.call(0, Response.fromData(4, AloneSdk.getConfigs().getLangContent().get("get_identity_failed"), (IdentityInfo) null));
                }

            }
        });
    }

    @Override
    public void checkIdentity(IdentityInfo identityInfo, final Callback<Boolean> callback) {
        // The identity is checked by a server request; the Boolean says whether the server reports
        // it as existing.
        AloneLoginReqManager.get().checkIdentity(identityInfo).subscribe(new Subscriber<Result<CheckInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<Boolean> response = Response.fromThrowable(6, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<CheckInfo> checkInfoResult) {
                // Both conditions are needed: a Result can be OK with no data, and getData().exist
                // is read below.
                if (checkInfoResult.getData() != null && checkInfoResult.isOk()) {
                    // The flag is true only when exist equals 1. For example, exist 0 or 2 yields
                    // false, still with status 0 and code 5.
                    callback.call(0, Response.fromData(5, checkInfoResult.getInfo(), checkInfoResult.getData().exist == 1));
                } else {
                    // Failure carries the server info text and a null Boolean, so callers must
                    // check before unboxing the data.
                    callback.call(0, Response.fromData(6, checkInfoResult.getInfo(), (Boolean) null));
                }
            }
        });
    }


    @Override
    public void loginByIdentity(Context context, IdentityInfo identityInfo, final Callback<LoginInfo> callback) {
        AloneLoginManager.get().loginByIdentity(context, identityInfo).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<LoginInfo> response = Response.fromThrowable(1, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<LoginInfo> loginInfoResult) {
                // Success needs non-null data as well as isOk. An OK result without a LoginInfo is
                // reported as code 1 with the server message.
                if (loginInfoResult.getData() != null && loginInfoResult.isOk()) {
                    callback.call(0, Response.fromData(0, loginInfoResult.getData()));
                } else {
                    callback.call(0, Response.fromData(1, loginInfoResult.getInfo(), (LoginInfo) null));
                }
            }
        });
    }

    @Override
    public void refreshUserInfo(final Callback<UserListInfo> callback) {
        AloneLoginManager.get().refreshUserInfo().subscribe(new Subscriber<Result<UserListInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<UserListInfo> response = Response.fromThrowable(1, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<UserListInfo> userListInfoResult) {
                // Same rule as loginByIdentity: the data must be present and the result OK,
                // otherwise code 1 with the server info text.
                if (userListInfoResult.getData() != null && userListInfoResult.isOk()) {
                    callback.call(0, Response.fromData(0, userListInfoResult.getData()));
                } else {
                    callback.call(0, Response.fromData(1, userListInfoResult.getInfo(), (UserListInfo) null));
                }
            }
        });
    }

    @Override
    public void bindSns(String uid, IdentityInfo identityInfo, final Callback<LoginInfo> callback) {
        // Links the identity to the given uid. Success returns the LoginInfo with code 17; errors
        // and non-OK results use code 18.
        AloneLoginManager.get().bindSns(uid, identityInfo).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<LoginInfo> response = Response.fromThrowable(18, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<LoginInfo> result) {
                if (result.getData() != null && result.isOk()) {
                    callback.call(0, Response.fromData(17, result.getData()));
                } else {
                    callback.call(0, Response.fromData(18, result.getInfo(), (LoginInfo) null));
                }
            }
        });
    }

    @Override
    public void getSnsUserInfo(String clientId, final Callback<HashMap<String, String>> callback) {
        // User info comes from the third-party SDK invoker, keyed by clientId, not from the login
        // manager.
        ThirdSDKManager.get().getInvoker()
                .getUserInfo(clientId).subscribe(new Subscriber<HashMap<String, String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<HashMap<String, String>> response = Response.fromThrowable(22, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(HashMap<String, String> userInfo) {
                // Unlike getIdentity, a null map is reported with failure status 1 and code 22,
                // and no message.
                if (userInfo != null) {
                    callback.call(0, Response.fromData(21, userInfo));
                } else {
                    callback.call(1, Response.fromData(22, (HashMap<String, String>) null));
                }
            }
        });
    }

    @Override
    public void getLoginData(boolean currentPKG, Callback<String> callback) {
        // currentPKG is passed through. The emitted string, null included, is forwarded with code
        // 11 whatever its content.
        AloneLoginDataManager.get().getLoginData(currentPKG).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Response<String> response = Response.fromThrowable(12, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(String s) {
                callback.call(0, Response.fromData(11, s));
            }
        });
    }

    /**
     * Blocking counterpart of getLoginData: it returns the manager's value directly and never
     * invokes a callback.
     */
    @Override
    public String getLoginDataSync(boolean currentPKG) {
        return AloneLoginDataManager.get().getLoginDataSync(currentPKG);
    }

    @Override
    public void removeLoginData(String userId, final Callback<Void> callback) {
        AloneLoginDataManager.get().removeLoginData(userId).subscribe(new Subscriber<Result<Void>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<Void> response = Response.fromThrowable(14, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<Void> result) {
                // Only isOk is checked, because a Result<Void> carries no data. Success delivers
                // code 13 with null data.
                if (result.isOk()) {
                    callback.call(0, Response.fromData(13, (Void) null));
                } else {
                    callback.call(0, Response.fromData(14, result.getInfo(), (Void) null));
                }
            }
        });
    }

    @Override
    public void switchThirdAccount(String clientId, HashMap<String, String> params, final Callback<LoginInfo> callback) {
        // Every emitted Result is forwarded with status 0 and code 15, carrying its data without
        // an isOk check, so the data can be null on this path.
        AloneLoginManager.get().switchThirdAccount(clientId, params).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<LoginInfo> response = Response.fromThrowable(16, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<LoginInfo> loginInfo) {
                callback.call(0, Response.fromData(15, loginInfo.getData()));
            }
        });
    }

    @Override
    public void switchAccount(String userId, final Callback<LoginInfo> callback) {
        // Same mapping as switchThirdAccount, with status 0 and code 15 for any emitted Result;
        // only the manager call, keyed by userId, differs.
        AloneLoginManager.get().switchAccount(userId).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<LoginInfo> response = Response.fromThrowable(16, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<LoginInfo> loginInfo) {
                callback.call(0, Response.fromData(15, loginInfo.getData()));
            }
        });
    }

    @Override
    public void setAvatar(String url, final Callback<LoginInfo> callback) {
        // url is passed with the flag false, while uploadAvatar passes a file path with true. Both
        // use code 30 for success and 29 for failure.
        AloneLoginManager.get().updateAvatar(url, false).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<LoginInfo> response = Response.fromThrowable(29, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<LoginInfo> result) {
                if (result.isOk() && result.getData() != null) {
                    callback.call(0, Response.fromData(30, result.getData()));
                } else {
                    callback.call(0, Response.fromData(29, result.getInfo(), (LoginInfo) null));
                }
            }
        });
    }

    @Override
    public void uploadAvatar(String filePath, final Callback<LoginInfo> callback) {
        // Same handling as setAvatar; only the path argument and the true flag differ.
        AloneLoginManager.get().updateAvatar(filePath, true).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<LoginInfo> response = Response.fromThrowable(29, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<LoginInfo> result) {
                if (result.isOk() && result.getData() != null) {
                    callback.call(0, Response.fromData(30, result.getData()));
                } else {
                    callback.call(0, Response.fromData(29, result.getInfo(), (LoginInfo) null));
                }
            }
        });
    }

    @Override
    public void setUserInfo(String lang, HashMap<String, String> extras, final Callback<LoginInfo> callback) {
        AloneLoginManager.get().setUserInfo(lang, extras).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<LoginInfo> response = Response.fromThrowable(33, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<LoginInfo> result) {
                // The full Result is logged before the OK and data checks, so failed results are
                // logged too.
                SDKLog.i(result.toString());
                if (result.isOk() && result.getData() != null) {
                    callback.call(0, Response.fromData(34, result.getData()));
                } else {
                    callback.call(0, Response.fromData(33, result.getInfo(), (LoginInfo) null));
                }
            }
        });
    }

    @Override
    public void pay(final PayReq payReq, final Callback<String> callback) {
        // The BI event is reported before the pay flow starts, so it is sent even if payment later
        // fails or is cancelled.
        AloneSdk.getBiLogger().reportJson("100");
        AlonePayManager.get().pay(payReq).subscribe(new Subscriber<PayResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Stays null unless one of the class-name checks below matches; the fallback
                // branch uses this to tell that no callback has been made yet.
                Response<String> response = null;
                SDKLog.i("------e:------" + e.getClass().getName() + "==" + e.getMessage() + "11" + e.toString());
                String message = e.getMessage();
                // The failure type is found by searching the message for the fully qualified class
                // name of PayFailed or PayCancel. A message without either name, or a null
                // message, falls through to the generic branch.
                if (message != null && message.contains(PayFailed.class.getName())) {
                    response = Response.fromData(24, e.getMessage(), null);
                    callback.call(1, response);
                }
                if (message != null && message.contains(PayCancel.class.getName())) {
                    response = Response.fromData(25, e.getMessage(), null);
                    // Cancellation is the only case that uses callback status 2, with code 25.
                    callback.call(2, response);
                }

                if (response == null) {
                    // Generic errors get code 24 and status 1, the same values as a detected
                    // PayFailed.
                    response = Response.fromThrowable(24, e);
                    callback.call(1, response);
                }
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(PayResult payResult) {
                // A non-null result is serialized to JSON with Gson and sent as the data string
                // with code 23. A null one gets the localized pay_cancel text, but with status 0
                // and code 24.
                if (payResult != null) {
                    callback.call(0, Response.fromData(23, AloneSdk.getConfigs().getLangContent().get("pay_success"), new Gson().toJson(payResult)));
                } else {
                    callback.call(0, Response.fromData(24, AloneSdk.getConfigs().getLangContent().get("pay_cancel"), (String) null));
                }
            }
        });
    }

    @Override
    public void consume(PayReq payReq, final Callback<String> callback) {
        AlonePayManager.get().consume(payReq).subscribe(new Subscriber<Result<ConsumeInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<String> response = Response.fromThrowable(24, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<ConsumeInfo> result) {
                // Null and non-OK results both yield code 27 with the localized exchange_failed
                // text. On success the ConsumeInfo is serialized with Gson, giving the string null
                // if the data is absent.
                if (result != null && result.isOk()) {
                    callback.call(0, Response.fromData(26, AloneSdk.getConfigs().getLangContent().get("exchange_success"), new Gson().toJson(result.getData())));
                } else {
                    callback.call(0, Response.fromData(27, AloneSdk.getConfigs().getLangContent().get("exchange_failed"), (String) null));
                }
            }
        });
    }

    @Override
    public void setGlobalCallback(Callback<String> callback) {

    }

    @Override
    public void shareUrl(ShareData shareData, final Callback<String> callback) {
        // ShareResult.status picks the branch; the share type is returned as data in both
        // outcomes.
        ShareManager.getInstance().shareUrl(shareData).subscribe(new Subscriber<ShareResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<String> response = Response.fromThrowable(32, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(ShareResult shareResult) {
                if (shareResult.status) {
                    String rmsg = AloneSdk.getConfigs().getLangContent().get("share_success");
                    // A missing translation becomes an empty string, so the Response message is
                    // never null.
                    if (rmsg == null) {
                        rmsg = "";
                    }
                    callback.call(0, Response.fromData(31, rmsg, shareResult.type));
                } else {
                    String rmsg = AloneSdk.getConfigs().getLangContent().get("share_failed");
                    if (rmsg == null) {
                        rmsg = "";
                    }
                    // A reported share failure uses status 1 here, not 0 as in most onNext failure
                    // branches.
                    callback.call(1, Response.fromData(32, rmsg, shareResult.type));
                }
            }
        });
    }

    @Override
    public void sharePic(ShareData shareData, final Callback<String> callback) {
        // Same mapping as shareUrl; only the manager method differs.
        ShareManager.getInstance().sharePic(shareData).subscribe(new Subscriber<ShareResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<String> response = Response.fromThrowable(32, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(ShareResult shareResult) {
                if (shareResult.status) {
                    String rmsg = AloneSdk.getConfigs().getLangContent().get("share_success");
                    if (rmsg == null) {
                        rmsg = "";
                    }
                    callback.call(0, Response.fromData(31, rmsg, shareResult.type));
                } else {
                    String rmsg = AloneSdk.getConfigs().getLangContent().get("share_failed");
                    if (rmsg == null) {
                        rmsg = "";
                    }
                    callback.call(1, Response.fromData(32, rmsg, shareResult.type));
                }
            }
        });
    }

    @Override
    public void exitGame(String sdkName) {
        // No callback and no result: the SDK name is handed to the login manager.
        AloneLoginManager.get().exitGame(sdkName);
    }

    @Override
    public void logoutAccount(String sdkName) {
        // Like exitGame, this passes only the SDK name and gives the caller no outcome.
        AloneLoginManager.get().logoutAccount(sdkName);
    }

    @Override
    public void loginByToken(TokenInfo tokenInfo, Callback<LoginInfo> callback) {
        // Uses loginByTokenAndSync; failures pass an empty LoginInfo rather than null.
        AloneLoginManager.get().loginByTokenAndSync(tokenInfo).subscribe(new Subscriber<Result<LoginInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<LoginInfo> response = Response.fromThrowable(1, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<LoginInfo> loginInfoResult) {
                // Unlike the other Result handlers, this one null-checks the Result itself. A null
                // Result becomes status 1 with an empty message.
                if (loginInfoResult != null && loginInfoResult.isOk()) {
                    LoginInfo info = loginInfoResult.getData();
                    callback.call(0, Response.fromData(0, info));
                } else {
                    callback.call(1, Response.fromData(1, loginInfoResult == null ? "" : loginInfoResult.getInfo(), new LoginInfo()));
                }
            }
        });

    }

    @Override
    public void setLocaleLanguage(Context context, String language, Callback<String> callback) {
        // Delegates entirely to LanguageUtil, which receives the callback itself, so no Response
        // is built here.
        LanguageUtil.updateLocale(context, language, callback);
    }

    @Override
    public void getLocaleLanguage(final Context context, final Callback<String> callback) {
        // The current locale is read first and sent to the login manager. On success the Result
        // info field holds the language that is then applied and returned.
        String currentLocal = LanguageUtil.getCurrentLocale(context);
        AloneLoginManager.get().getLocaleLanguage(context, currentLocal).subscribe(new Subscriber<Result<Void>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Response<String> response = Response.fromThrowable(1, e);
                callback.call(1, response);
                ErrorUtil.printStacktrace(e);
            }

            @Override
            public void onNext(Result<Void> result) {
                if (result != null && result.isOk()) {
                    SDKLog.i("getLocaleLanguage" + result.getInfo());
                    // The returned language is applied through LanguageUtil.setLocalLanguage
                    // before the callback runs.
                    LanguageUtil.setLocalLanguage(context, result.getInfo());
                    callback.call(0, Response.fromData(0, result.getInfo()));
                } else {
                    // Failure uses a fixed English message and empty data rather than a localized
                    // string.
                    callback.call(1, Response.fromData(1, "get format locale language failed", ""));
                }
            }

        });

    }

    @Override
    public boolean checkPermissions(Context context, String[] permissions, String tipContent) {
        // Returns Util.checkPermission's answer directly; tipContent is passed along with the
        // permissions.
        return Util.checkPermission(context, permissions, tipContent);
    }

    @Override
    public boolean showRewardVideo(String gameId, String userId, String eventId, int age, int sex) {
        // Synchronous: the boolean from AdsManager is returned as is, with no Response wrapping.
        return AdsManager.getInstance().showRewardVideo(gameId, userId, eventId, age, sex);
    }

    @Override
    public void thirdExtend(String sdkName, String json) {
        // The json string is forwarded unparsed to the login manager for the named SDK.
        AloneLoginManager.get().thirdExtend(sdkName, json);
    }
}
