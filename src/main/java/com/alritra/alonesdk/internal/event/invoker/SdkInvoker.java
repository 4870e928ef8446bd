/*
 * Routes login, pay and share requests to third-party SDKs, found by name in separate registries
 * for login, pay, share, switch-account, exit and extend. The lookup happens when the method is
 * called, so a missing name returns an error Observable instead of throwing. Token results pass
 * through typed, which adds the login type and auto flag that the server leaves out. A
 * switch-account request falls back to an ordinary login when no switch SDK is registered, and
 * messenger and whatsapp shares go to the facebook SDK.
 */
package com.alritra.alonesdk.internal.event.invoker;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.exception.LoginTypeError;
import com.alritra.alonesdk.internal.exception.PayTypeError;
import com.alritra.alonesdk.internal.exception.ShareTypeError;
import com.alritra.alonesdk.internal.login.LoginUtil;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.internal.share.ShareResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.SDKExit;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamecenter.android.thirdSDK.SDKShare;
import com.alritra.gamecenter.android.thirdSDK.SDKSwitchAccount;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ShareSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.SwitchAccountSDKs;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sends each call to the SDK registered under the given name. A name nobody registered gives
 * LoginTypeError, PayTypeError or ShareTypeError; exit and extend calls to such a name are only
 * logged.
 */
public class SdkInvoker {

    // ================ login ================

    public Observable<IdentityInfo> getIdentity(String type, HashMap<String, String> extras) {
        SDKLogin sdk = LoginSDKs.get().getSdk(type);
        if (sdk == null) {
            return Observable.error(new LoginTypeError(type));
        }
        return sdk.getIdentity(type, extras);
    }

    /**
     * The SDK is the one registered under identityInfo.type; its extras go with the request.
     */
    public Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo) {
        SDKLogin sdk = LoginSDKs.get().getSdk(identityInfo.type);
        if (sdk == null) {
            return Observable.error(new LoginTypeError(identityInfo.type));
        }
        // The type added to the token is identityInfo.type, so the stored login records the type
        // of the identity's SDK.
        return typed(sdk.getToken(identityInfo, identityInfo.extras), identityInfo.type, identityInfo.extras);
    }

    /**
     * getIdentity, then getToken with the same extras.
     */
    public Observable<Result<TokenInfo>> loginByType(final String type, final HashMap<String, String> extras) {
        // Looked up once, and the flatMap reuses this sdk, so the token request goes to the SDK
        // that produced the identity even if the registry changes in between.
        final SDKLogin sdk = LoginSDKs.get().getSdk(type);
        if (sdk == null) {
            return Observable.error(new LoginTypeError(type));
        }
        return sdk.getIdentity(type, extras).flatMap(new Func1<IdentityInfo, Observable<Result<TokenInfo>>>() {
            @Override
            public Observable<Result<TokenInfo>> call(IdentityInfo identityInfo) {
                // Here the caller's extras go to getToken, not identityInfo.extras, and the added
                // type is the caller's type.
                return typed(sdk.getToken(identityInfo, extras), type, extras);
            }
        });
    }

    /**
     * The server answers only the token: the login type and the auto flag are set here, so the
     * stored login keeps them.
     */
    private Observable<Result<TokenInfo>> typed(Observable<Result<TokenInfo>> token, final String type, final HashMap<String, String> extras) {
        return token.map(new Func1<Result<TokenInfo>, Result<TokenInfo>>() {
            @Override
            public Result<TokenInfo> call(Result<TokenInfo> result) {
                // A null result, or one without data (Result.fromJson leaves data null when the
                // answer had none), passes through unchanged, so callers still see the code and
                // info.
                if (result != null && result.getData() != null) {
                    result.getData().type = type;
                    // auto comes from the request extras through LoginUtil.getExtraAuto, never
                    // from the server.
                    result.getData().auto = LoginUtil.getExtraAuto(extras);
                }
                return result;
            }
        });
    }

    /**
     * The identity's fields (type, snsType, indentity) and its ids.
     */
    public Observable<HashMap<String, String>> getUserInfo(String type) {
        // An empty extras map is passed, so the SDK gets no caller options here.
        return getIdentity(type, new HashMap<String, String>()).map(new Func1<IdentityInfo, HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call(IdentityInfo identityInfo) {
                HashMap<String, String> info = new HashMap<>();
                // The ids go in first, so the type, snsType and indentity entries overwrite any id
                // with the same key; null ids add nothing.
                if (identityInfo.ids != null) {
                    info.putAll(identityInfo.ids);
                }
                info.put("type", identityInfo.type);
                info.put("snsType", identityInfo.snsType);
                info.put("indentity", identityInfo.indentity);
                return info;
            }
        });
    }

    public Observable<Result<TokenInfo>> switchThirdAccount(String type, HashMap<String, String> extras) {
        // A registered switch SDK handles the whole login. Its result skips typed, so type and
        // auto stay as that SDK set them.
        SDKSwitchAccount sdk = SwitchAccountSDKs.get().getSdk(type);
        if (sdk != null) {
            return sdk.switchAccount(type, extras);
        }
        // With no switch SDK, switching is an ordinary login by type, which does add type and
        // auto.
        return loginByType(type, extras);
    }

    public void exitGame(String sdkName) {
        // exitGame and logoutAccount share the ExitSDKs registry. When the SDK is missing they
        // return after logging, and the caller gets no signal.
        SDKExit sdk = ExitSDKs.get().getSdk(sdkName);
        if (sdk == null) {
            SDKLog.e("no exit sdk : " + sdkName);
            return;
        }
        sdk.exitGame();
    }

    public void logoutAccount(String sdkName) {
        SDKExit sdk = ExitSDKs.get().getSdk(sdkName);
        if (sdk == null) {
            SDKLog.e("no exit sdk : " + sdkName);
            return;
        }
        sdk.logoutAccount();
    }

    public void thirdExtend(String sdkName, String json) {
        SDKExtend sdk = ExtendSDKs.get().getSdk(sdkName);
        if (sdk == null) {
            SDKLog.e("no extend sdk : " + sdkName);
            return;
        }
        // sdkName serves as both the registry key and the first argument of command.
        sdk.command(sdkName, json);
    }

    // ================ pay ================

    public Observable<HashMap<String, String>> getPayInfo(String type) {
        // Pay lookups use PaySDKs alone, so a name must be registered there to pay, whatever
        // LoginSDKs holds.
        SDKPay sdk = PaySDKs.get().getSdk(type);
        if (sdk == null) {
            return Observable.error(new PayTypeError(type));
        }
        return sdk.getPayInfo(type);
    }

    public Observable<PayResult> payByType(String type, OrderInfo orderInfo) {
        SDKPay sdk = PaySDKs.get().getSdk(type);
        if (sdk == null) {
            return Observable.error(new PayTypeError(type));
        }
        // type is passed along with the order; the order's own chargeType is not consulted here.
        return sdk.pay(type, orderInfo);
    }

    // ================ share ================

    public Observable<ShareResult> shareUrlByType(String type, ShareData shareData) {
        // Looked up through getShareSdk, so for messenger the error names messenger even though
        // the missing SDK is facebook.
        SDKShare sdk = getShareSdk(type);
        if (sdk == null) {
            return Observable.error(new ShareTypeError(type));
        }
        return sdk.shareUrl(shareData);
    }

    public Observable<ShareResult> sharePicByType(String type, ShareData shareData) {
        SDKShare sdk = getShareSdk(type);
        if (sdk == null) {
            return Observable.error(new ShareTypeError(type));
        }
        return sdk.sharePic(shareData);
    }

    /**
     * Messenger and WhatsApp shares go through the SDK registered as "facebook", which handles
     * those platforms too.
     */
    private SDKShare getShareSdk(String type) {
        // Example: whatsapp looks up facebook, and any other type is looked up unchanged; the
        // match is exact and case-sensitive.
        return ShareSDKs.get().getSdk("messenger".equals(type) || "whatsapp".equals(type) ? "facebook" : type);
    }
}
