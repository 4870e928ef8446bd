/*
 * Builds and sends the SDK's account requests: token login, user lookup, third-party identity
 * check, bind and login, avatar upload, user info and language data. Each public method returns a
 * cold RxJava Observable, so nothing is sent until a caller subscribes. Each request is a string
 * map of app, client and device values read from Configs at build or subscription time; the map
 * goes to ApiHelper under the server root, and the JSON reply is parsed with Result.fromJson. Most
 * methods block on the request inside an io-thread subscription and deliver results on the Android
 * main thread.
 */
package com.alritra.alonesdk.internal.login;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.CheckInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.BitmapUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Stateless singleton: it has no fields, so every request depends only on its arguments and on
 * what Configs, AloneConfigImpl and AloneLoginStatus return at the moment it runs.
 */
public class AloneLoginReqManager {

    private AloneLoginReqManager() {
    }

    /**
     * The holder class is initialised by the JVM only on the first get() call, which makes
     * creation lazy and happen once without explicit locking.
     */
    private static final class CREATOR {
        private static final AloneLoginReqManager INS = new AloneLoginReqManager();
    }

    public static AloneLoginReqManager get() {
        return CREATOR.INS;
    }

    /**
     * Device and app fields are read on the caller's thread when this method is called, but the
     * request itself is deferred. On subscription the io thread settles uuid_v4, and flatMap
     * passes the same map to the login request. The reply is mapped to Result<LoginInfo>. No
     * observeOn is applied, unlike most later methods, so subscribers get results on whatever
     * thread the request emits.
     */
    public Observable<Result<LoginInfo>> loginByToken(final TokenInfo tokenInfo) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("token", tokenInfo.token);
        params.put("appId", Configs.pkg().getAppId());                //产品APPID
        params.put("clientId", Configs.pkg().getClientId());          //客户端ID
        params.put("phoneType", Configs.device().getPhoneType());     //手机型号
        params.put("deviceName", Configs.device().getDeviceName());   //手机设备名
        params.put("mac", Configs.device().getMac());                 //手机Mac地址
        params.put("imei", Configs.device().getIMEI());               //手机IMEI
        params.put("imsi", Configs.device().getIMSI());               //imsi
        params.put("androidId", Configs.device().getAndroidId());     //Android ID
        params.put("iccid", Configs.device().getICCID());             //iccid
        params.put("packageName", Configs.device().getPackageName()); //包名
        params.put("channelName", Configs.string().getMainChannel()); //getMainChannel
        params.put("buildNumber", Configs.string().getBuildNumber()); //sdk编译版本
        params.put("versionCode", Configs.device().getVersionCode()); //应用的版本号
        params.put("uuid_v4", Configs.device().getUUID());//uuid_v4

        //uuid可能为空，为空时在io线程重新生成并保存
        return Observable.create(new Observable.OnSubscribe<HashMap<String, String>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, String>> subscriber) {
                String uuid_v4;
                // The generated value is stored through AloneConfigImpl, so later requests that
                // read Configs.device().getUUID() should find it instead of generating it again.
                if (TextUtils.isEmpty(Configs.device().getUUID())) {
                    uuid_v4 = CMacAddr2.get().getUuid(Configs.ctx());
                    AloneConfigImpl.get().setUUID(uuid_v4);
                } else {
                    uuid_v4 = Configs.device().getUUID();
                }
                params.put("uuid_v4", uuid_v4);
                subscriber.onNext(params);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<HashMap<String, String>, Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call(HashMap<String, String> p) {
                // The endpoint path is appended directly to the configured server string, with no
                // separator added here.
                String url = Configs.pkg().getServer() + "open/v5/user/loginByToken";
                return ApiHelper.get().getString(url, p, true)
                        .map(new Func1<String, Result<LoginInfo>>() {
                            @Override
                            public Result<LoginInfo> call(String s) {
                                return Result.fromJson(s, LoginInfo.class);
                            }
                        });
            }
        });
    }

    /**
     * Sends the same field set as loginByToken but takes uuid_v4 as it stands, so it can be empty
     * here. No scheduler is set, so threading is left to ApiHelper and the subscriber.
     */
    public Observable<Result<UserListInfo>> listUserByToken(final TokenInfo tokenInfo) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("token", tokenInfo.token);
        params.put("appId", Configs.pkg().getAppId());                //产品APPID
        params.put("clientId", Configs.pkg().getClientId());          //客户端ID
        params.put("phoneType", Configs.device().getPhoneType());     //手机型号
        params.put("deviceName", Configs.device().getDeviceName());   //手机设备名
        params.put("mac", Configs.device().getMac());                 //手机Mac地址
        params.put("imei", Configs.device().getIMEI());               //手机IMEI
        params.put("imsi", Configs.device().getIMSI());               //imsi
        params.put("androidId", Configs.device().getAndroidId());     //Android ID
        params.put("iccid", Configs.device().getICCID());             //iccid
        params.put("packageName", Configs.device().getPackageName()); //包名
        params.put("channelName", Configs.string().getMainChannel()); //getMainChannel
        params.put("buildNumber", Configs.string().getBuildNumber()); //sdk编译版本
        params.put("versionCode", Configs.device().getVersionCode()); //应用的版本号
        params.put("uuid_v4", Configs.device().getUUID());//uuid_v4

        String url = Configs.pkg().getServer() + "open/v5/user/getUserInfo";
        return ApiHelper.get().getString(url, params, true)
                .map(new Func1<String, Result<UserListInfo>>() {
                    @Override
                    public Result<UserListInfo> call(String s) {
                        return Result.fromJson(s, UserListInfo.class);
                    }
                });
    }

    /**
     * Asks the server whether an account already exists for the given third-party identity. The
     * whole build-and-request runs inside the subscription on the io thread, and the result
     * arrives on the main thread.
     */
    public Observable<Result<CheckInfo>> checkIdentity(final IdentityInfo identityInfo) {
        return Observable.create(new Observable.OnSubscribe<Result<CheckInfo>>() {
            @Override
            public void call(Subscriber<? super Result<CheckInfo>> subscriber) {
                try {
                    HashMap<String, String> p = new HashMap<>();
                    // snsId joins type and identity with a colon, e.g. snsType "a" and indentity
                    // "42" give "a:42".
                    p.put("snsId", identityInfo.snsType + ":" + identityInfo.indentity);
                    p.put("appId", Configs.pkg().getAppId());
                    p.put("clientId", Configs.pkg().getClientId());
                    // Entries from ids are copied after the fixed keys, so an ids key such as
                    // appId or clientId replaces the value set above.
                    if (identityInfo.ids != null) {
                        for (String key : identityInfo.ids.keySet()) {
                            p.put(key, identityInfo.ids.get(key));
                        }
                    }

                    String url = Configs.pkg().getServer() + "open/v5/user/accountExistCheck";
                    // toBlocking().first() waits on the io thread for the first emitted string; an
                    // error or an empty stream throws, and the catch passes it to onError.
                    String s = ApiHelper.get().getString(url, p, true).toBlocking().first();
                    subscriber.onNext(Result.fromJson(s, CheckInfo.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Links the identity to the existing user uid. It sends the device fields plus snsId, and any
     * ids entries are copied last so they can override them. uuid_v4 is taken as stored and is not
     * regenerated when empty.
     */
    public Observable<Result<Void>> bindSns(final String uid, final IdentityInfo identityInfo) {
        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                try {
                    HashMap<String, String> p = new HashMap<>();
                    p.put("snsId", identityInfo.snsType + ":" + identityInfo.indentity);
                    p.put("userId", uid);
                    p.put("appId", Configs.pkg().getAppId());
                    p.put("clientId", Configs.pkg().getClientId());
                    p.put("deviceId", Configs.device().getMDeviceId());
                    p.put("mac", Configs.device().getMac());
                    p.put("imei", Configs.device().getIMEI());
                    p.put("androidId", Configs.device().getAndroidId());
                    p.put("phoneType", Configs.device().getPhoneType());
                    p.put("iccid", Configs.device().getICCID());
                    p.put("imsi", Configs.device().getIMSI());
                    p.put("deviceName", Configs.device().getDeviceName());
                    p.put("uuid_v4", Configs.device().getUUID());
                    if (identityInfo.ids != null) {
                        for (String key : identityInfo.ids.keySet()) {
                            p.put(key, identityInfo.ids.get(key));
                        }
                    }

                    String url = Configs.pkg().getServer() + "open/v5/user/bindBySnsId";
                    String s = ApiHelper.get().getString(url, p, true).toBlocking().first();
                    subscriber.onNext(Result.fromJson(s, Void.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs in with a third-party identity and returns a token. Unlike bindSns, it settles uuid_v4
     * first, generating and storing one when empty. ids are merged after the fixed keys and extras
     * after ids, so on a clash extras win, then ids, then the fixed values.
     */
    public Observable<Result<TokenInfo>> getToken4Sns(final IdentityInfo identityInfo, final HashMap<String, String> extras) {
        return Observable.create(new Observable.OnSubscribe<Result<TokenInfo>>() {
            @Override
            public void call(Subscriber<? super Result<TokenInfo>> subscriber) {
                try {
                    String uuid_v4;
                    if (TextUtils.isEmpty(Configs.device().getUUID())) {
                        uuid_v4 = CMacAddr2.get().getUuid(Configs.ctx());
                        AloneConfigImpl.get().setUUID(uuid_v4);
                        SDKLog.i("=======1========" + uuid_v4);
                    } else {
                        uuid_v4 = Configs.device().getUUID();
                        SDKLog.i("======2=========" + uuid_v4);
                    }
                    HashMap<String, String> p = new HashMap<>();
                    p.put("snsId", identityInfo.snsType + ":" + identityInfo.indentity);
                    p.put("appId", Configs.pkg().getAppId());
                    p.put("clientId", Configs.pkg().getClientId());
                    p.put("deviceId", Configs.device().getMDeviceId());
                    p.put("mac", Configs.device().getMac());
                    p.put("imei", Configs.device().getIMEI());
                    p.put("androidId", Configs.device().getAndroidId());
                    p.put("phoneType", Configs.device().getPhoneType());
                    p.put("iccid", Configs.device().getICCID());
                    p.put("imsi", Configs.device().getIMSI());
                    p.put("deviceName", Configs.device().getDeviceName());
                    p.put("uuid_v4", uuid_v4);
                    // The package name here comes from the Android context, not from
                    // Configs.device() as in the token requests.
                    p.put("packageName", Configs.ctx().getPackageName());
                    if (identityInfo.ids != null) {
                        for (String key : identityInfo.ids.keySet()) {
                            p.put(key, identityInfo.ids.get(key));
                        }
                    }
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            p.put(key, extras.get(key));
                        }
                    }
                    String url = Configs.pkg().getServer() + "open/v5/user/loginBySnsId";
                    String s = ApiHelper.get().getString(url, p, true).toBlocking().first();
                    subscriber.onNext(Result.fromJson(s, TokenInfo.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置玩家头像 url（网络头像地址），或者文件路径（本地头像）
     *
     * @param url   本地头像为路径，网络头像为网络地址
     * @param local true 本地头像，false 网络头像
     * @return Observable<Result<AvatarInfo>>
     */
    public Observable<Result<AvatarInfo>> setAvatar(final String url, final boolean local) {
        return Observable.create(new Observable.OnSubscribe<Result<AvatarInfo>>() {
            @Override
            public void call(Subscriber<? super Result<AvatarInfo>> subscriber) {

                HashMap<String, String> p = new HashMap<>();
                try {
                    if (local) {
                        String encode;
                        SDKLog.i("zip bitmap : " + url);
                        // zipBitmap is given the path and 128 by 128; a null result means the file
                        // could not be decoded, and this surfaces as an error to the subscriber.
                        Bitmap bmpHead = BitmapUtil.zipBitmap(url, 128, 128);
                        if (bmpHead == null) {
                            throw new AloneRuntimeError("decode bitmap file failed.");
                        }
                        SDKLog.i("encode bitmap to string. size[width:" + bmpHead.getWidth() + ", height:" + bmpHead.getHeight() + "]");
                        // The JPEG is recompressed until it is no larger than 4 KB by integer
                        // division, which means under 5120 bytes. Quality steps down by 15: 100,
                        // 85, 70, 55, 40, 25, 10. If the image is still 5120 bytes or more at 10,
                        // the next step gives -5 and the loop throws with the localized
                        // image_press_error text. For example, 6000 bytes at 100 gives 6000 / 1024
                        // = 5 > 4, so it retries at 85.
                        int quality = 100;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmpHead.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                        byte[] b = baos.toByteArray();
                        SDKLog.i(b.length / 1024 + "k");
                        while (b.length / 1024 > 4) {
                            // Resetting the stream is needed so each pass replaces, rather than
                            // appends to, the previous attempt's bytes.
                            baos.reset();
                            quality -= 15;
                            if (quality <= 0) {
                                throw new AloneRuntimeError(AloneSdk.getConfigs().getLangContent().get("image_press_error"));
                            }
                            bmpHead.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            b = baos.toByteArray();
                            SDKLog.i(b.length / 1024 + "k");
                        }

                        encode = Base64.encode(b);
                        // Local images travel as Base64 text under "data"; network avatars are
                        // sent only as a link under "url", and the server receives no image bytes
                        // for them.
                        p.put("data", encode);
                    } else {
                        p.put("url", url);
                    }

                    p.put("appId", Configs.pkg().getAppId());
                    p.put("clientId", Configs.pkg().getClientId());
                    // The user id and auth code are read from AloneLoginStatus when the request
                    // runs, so they reflect the login state at subscription time.
                    p.put("authorCode", AloneLoginStatus.get().getAuthCode());
                    p.put("userId", AloneLoginStatus.get().getUid());
                    String dUrl = Configs.pkg().getServer() + "open/v3/user/setUserAvatar";
                    // This is the only request here that uses postString; the others go through
                    // getString.
                    String s = ApiHelper.get().postString(dUrl, p).toBlocking().first();
                    subscriber.onNext(Result.fromJson(s, AvatarInfo.class));
                } catch (Exception e) {
                    final Class<? extends Exception> aClass = e.getClass();
                    // An HttpException whose message contains "414" is only logged as too little
                    // compression; it is still forwarded to onError like any other failure.
                    if (aClass.equals(HttpException.class) && e.getMessage().contains("414")) {
                        SDKLog.e("image compress not enough");
                    }
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 设置用户信息(语言)
     */
    public Observable<Result<AvatarInfo>> setUserInfo(final String lang, final HashMap<String, String> extras) {

        // Entries in extras are copied last, so they can replace userId, authorCode, clientId,
        // appId or lang.
        return Observable.create(new Observable.OnSubscribe<Result<AvatarInfo>>() {
            @Override
            public void call(Subscriber<? super Result<AvatarInfo>> subscriber) {

                try {
                    HashMap<String, String> p = new HashMap<>();
                    p.put("userId", AloneLoginStatus.get().getUid());                //玩家id
                    p.put("authorCode", AloneLoginStatus.get().getAuthCode());        //登陆token
                    p.put("clientId", AloneConfigImpl.get().getClientId());                    //客户端id
                    p.put("appId", AloneConfigImpl.get().getAppId());                       //appId
                    p.put("lang", lang);
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            p.put(key, extras.get(key));
                        }
                    }

                    String dUrl = Configs.pkg().getServer() + "open/v3/user/setUserInfo";
                    String s = ApiHelper.get().getString(dUrl, p).toBlocking().first();
                    subscriber.onNext(Result.fromJson(s, AvatarInfo.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取语言种类
     */
    public Observable<Result<Void>> getLocaleLanguage(final String language) {
        // clientType is always "1".
        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                try {
                    HashMap<String, String> p = new HashMap<>();
                    p.put("language", language);
                    p.put("clientType", "1");
                    p.put("clientId", AloneConfigImpl.get().getClientId());
                    String url = Configs.pkg().getServer() + "open/v4/sort/languageTypes";
                    String s = ApiHelper.get().getString(url, p).toBlocking().first();
                    subscriber.onNext(Result.fromJson(s, Void.class));
                } catch (Exception e) {

                    subscriber.onError(e);
                } finally {

                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取国际化语言包
     */
    public Observable<Result<Void>> getLanguageContent(final String language) {
        // Only the language value is sent; no app or client identifiers are added.
        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                try {
                    HashMap<String, String> p = new HashMap<>();
                    p.put("language", language);
                    String url = Configs.pkg().getServer() + "open/v4/match/languagePackage";
                    String s = ApiHelper.get().getString(url, p).toBlocking().first();
                    subscriber.onNext(Result.fromJson(s, Void.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
