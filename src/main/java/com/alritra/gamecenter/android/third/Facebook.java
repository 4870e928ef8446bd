/*
 * Wraps Facebook SDK login and sharing for one Android activity and turns the SDK's callbacks into
 * RxJava Observables. onActivityCreate must run first, because it stores the Activity, builds the
 * CallbackManager and both dialogs, and registers the login and share callbacks that every later
 * call relies on. getIdentity, shareUrl and sharePic only record the current subscriber in a field
 * and start an SDK flow. The outcome comes back through onActivityResult, which hands the login,
 * share and message request codes to the CallbackManager, and the registered callbacks then emit
 * to whichever subscriber is stored. Every share outcome reuses one ShareResult and takes its type
 * from the last ShareData passed in.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerMediaTemplateContent;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.exception.LoginError;
import com.alritra.alonesdk.internal.exception.ShareError;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.internal.share.ShareResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps per-activity state instead of per-request state, so each new login or share subscription
 * overwrites the pending subscriber fields, and only the most recent caller is answered.
 */
public class Facebook {
    /**
     * Set by getIdentity when it is subscribed and copied into the IdentityInfo on login success;
     * it stays null until the first subscription.
     */
    private String loginType;
    private HashMap<String, String> loginExtras;
    private Activity act;
    /**
     * Subscriber of the latest getIdentity subscription; every login callback checks it for null,
     * because a login can finish before any subscription has set it.
     */
    private Subscriber<? super IdentityInfo> loginSub;
    /**
     * Used for feed shares of links, photos and videos; its callback is registered in
     * onActivityCreate.
     */
    private ShareDialog shareDialog;
    /**
     * Used for the messenger template shares; it has its own callback registration, but it writes
     * the same result and subscriber fields.
     */
    private MessageDialog messageDialog;
    /**
     * Only one of this field and mSharePicSubscriber is non-null after a subscription, so the
     * shared callbacks reach one share subscriber.
     */
    private Subscriber<? super ShareResult> mShareUrlSubscriber;
    private Subscriber<? super ShareResult> mSharePicSubscriber;
    /**
     * Assigned when shareUrl or sharePic is called rather than when the Observable is subscribed,
     * and read by every share callback to fill shareResult.type.
     */
    private ShareData shareData;
    /**
     * One instance reused for every share; each callback overwrites status and type before
     * emitting, so a subscriber holding an earlier reference sees later values.
     */
    private ShareResult shareResult = new ShareResult();
    /**
     * Null until onActivityCreate runs; onActivityResult checks for that before forwarding.
     */
    private CallbackManager callbackManager;


    /**
     * Must be called before getIdentity, shareUrl, sharePic or onActivityResult, because act, the
     * dialogs and callbackManager are all assigned here.
     */
    public void onActivityCreate(Activity act) {
        this.act = act;

        // Created before both dialogs register callbacks, since every registerCallback call below
        // takes this manager.
        callbackManager = CallbackManager.Factory.create();
        //创建ShareDialog实例

        shareDialog = new ShareDialog(this.act);
        messageDialog = new MessageDialog(this.act);
        // Logs the key hash of each signing certificate as a Base64-encoded SHA digest, the form
        // the Facebook developer settings expect when the key hash is entered.
        try {
            PackageInfo info = act.getPackageManager().getPackageInfo(
                    act.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                SDKLog.i("KeyHash:"
                        + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            // Any failure while reading signatures is only logged, so setup continues and the
            // login and share callbacks are still registered.
            SDKLog.e(e.getMessage(), e);
        }

        // Registered on the LoginManager singleton; it fires only after onActivityResult passes
        // the login request code to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        SDKLog.i("facebook login success");

                        // When no getIdentity subscription is pending, a successful login is
                        // logged and then dropped.
                        if (loginSub != null) {
                            AccessToken accessToken = loginResult.getAccessToken();
                            // Builds the identity from the values getIdentity saved, the Facebook
                            // user id and the access token stored under "snsToken". Only onNext is
                            // sent, so the subscriber never receives completion.
                            IdentityInfo info = new IdentityInfo();
                            info.type = loginType;
                            info.extras = loginExtras;

                            info.snsType = "fb";
                            info.indentity = accessToken.getUserId();
                            HashMap<String, String> ids = new HashMap<>();
                            ids.put("snsToken", accessToken.getToken());
                            info.ids = ids;
                            loginSub.onNext(info);
                        }
                    }

                    @Override
                    public void onCancel() {
                        SDKLog.i("facebook login cancel");
                        // Logs out of the SDK session before reporting the cancel, so a later
                        // getIdentity starts without a leftover login.
                        logoutAccount();

                        if (loginSub != null) {
                            loginSub.onError(new LoginError("登录取消"));
                        }

                    }

                    @Override
                    public void onError(FacebookException e) {
                        SDKLog.i("facebook login failed");
                        // Logs out on failure for the same reason as onCancel; the exception
                        // detail is logged only when a subscriber is present.
                        logoutAccount();

                        if (loginSub != null) {
                            loginSub.onError(new LoginError("登录失败"));
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                });
        //分享回调注册
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                SDKLog.i("------分享成功------");
                // Status and type are written into the shared result just before it is emitted to
                // whichever subscriber the last share call set.
                shareResult.status = true;
                shareResult.type = shareData.type;
                // Only the latest share's subscriber is set: shareUrl and sharePic each clear the
                // other kind's.
                if (mShareUrlSubscriber != null) {
                    mShareUrlSubscriber.onNext(shareResult);
                }
                if (mSharePicSubscriber != null) {
                    mSharePicSubscriber.onNext(shareResult);
                }
            }

            @Override
            public void onCancel() {
                SDKLog.i("------分享取消------");
                // Cancel and error mark status false but report through onError with a ShareError,
                // so subscribers get the exception rather than the false result.
                shareResult.status = false;
                shareResult.type = shareData.type;
                if (mShareUrlSubscriber != null) {
                    mShareUrlSubscriber.onError(new ShareError("分享取消"));
                }
                if (mSharePicSubscriber != null) {
                    mSharePicSubscriber.onError(new ShareError("分享取消"));
                }
            }

            @Override
            public void onError(FacebookException e) {
                SDKLog.i("------分享失败------" + e.getMessage());
                shareResult.status = false;
                shareResult.type = shareData.type;
                if (mShareUrlSubscriber != null) {
                    mShareUrlSubscriber.onError(new ShareError("分享失败"));
                }
                if (mSharePicSubscriber != null) {
                    mSharePicSubscriber.onError(new ShareError("分享失败"));
                }
            }
        });
        //发送回调注册
        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            // Mirrors the shareDialog callbacks exactly, so messenger template shares report
            // through the same subscriber fields and shared result.
            @Override
            public void onSuccess(Sharer.Result result) {
                SDKLog.i("------分享成功------");
                shareResult.status = true;
                shareResult.type = shareData.type;
                if (mShareUrlSubscriber != null) {
                    mShareUrlSubscriber.onNext(shareResult);
                }
                if (mSharePicSubscriber != null) {
                    mSharePicSubscriber.onNext(shareResult);
                }
            }

            @Override
            public void onCancel() {
                SDKLog.i("------分享取消------");
                shareResult.status = false;
                shareResult.type = shareData.type;
                if (mShareUrlSubscriber != null) {
                    mShareUrlSubscriber.onError(new ShareError("分享取消"));
                }
                if (mSharePicSubscriber != null) {
                    mSharePicSubscriber.onError(new ShareError("分享取消"));
                }
            }

            @Override
            public void onError(FacebookException e) {
                SDKLog.i("------分享失败------" + e.getMessage());
                shareResult.status = false;
                shareResult.type = shareData.type;
                if (mShareUrlSubscriber != null) {
                    mShareUrlSubscriber.onError(new ShareError("分享失败"));
                }
                if (mSharePicSubscriber != null) {
                    mSharePicSubscriber.onError(new ShareError("分享失败"));
                }
            }
        });
    }


    /**
     * Passes info and extras unchanged to AloneLoginReqManager.getToken4Sns and touches no
     * Facebook state, so it can be called without a prior login on this instance.
     */
    public Observable<Result<TokenInfo>> getToken(IdentityInfo info, HashMap<String, String> extras) {
        return AloneLoginReqManager.get().getToken4Sns(info, extras);
    }

    /**
     * Clears the LoginManager session. It is called by the login cancel and error callbacks and by
     * onDestroy.
     */
    public void logoutAccount() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Cold Observable: nothing happens until it is subscribed. Each subscription replaces loginSub
     * and starts a new login, so only the latest subscriber receives the outcome.
     */
    public Observable<IdentityInfo> getIdentity(final String type, final HashMap<String, String> extras) {
        return Observable.create(new Observable.OnSubscribe<IdentityInfo>() {
            @Override
            public void call(Subscriber<? super IdentityInfo> subscriber) {

                loginType = type;
                loginExtras = extras;
                loginSub = subscriber;
                // Asks only for the public_profile read permission, using the activity saved in
                // onActivityCreate.
                LoginManager.getInstance().logInWithReadPermissions(act,
                        Arrays.asList("public_profile"));
            }
        });
    }

    /**
     * Reads the preferences file named after the package, using the package name plus "userId" as
     * the key. For package "com.example.game" the key is "com.example.gameuserId". An empty string
     * comes back when the key is absent, and nothing in this class writes it.
     */
    public static String getUserId(Context context) {
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return save.getString(context.getPackageName() + "userId", "");
    }

    /**
     * Uses the same file and key scheme with the suffix "isExpire". It defaults to true, so a
     * missing entry counts as expired.
     */
    public static boolean getIsExpire(Context context) {
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return save.getBoolean(context.getPackageName() + "isExpire", true);
    }

    /**
     * The work inside call runs on the io scheduler, and notifications are observed on the main
     * thread.
     */
    public Observable<ShareResult> shareUrl(final ShareData data) {
        shareData = data;
        return Observable.create(new Observable.OnSubscribe<ShareResult>() {
            @Override
            public void call(Subscriber<? super ShareResult> subscriber) {
                // Clearing the picture subscriber makes the shared dialog callbacks answer only
                // this URL share.
                mShareUrlSubscriber = subscriber;
                mSharePicSubscriber = null;
                Map<Object, Object> extra = data.extra;
                String title = data.title;
                String desc = data.desc;

                SDKLog.i("facebook share" + data.title);
                String sharePlatform, url, imgUrl, imgLocalUrl = "", messengerPageId = "";
                // extra must contain a non-null sharePlatform, because equals is called on it
                // right below.
                sharePlatform = (String) extra.get("sharePlatform");
                url = (String) extra.get("url");
                imgUrl = "";

                // Only messenger needs imgUrl and messengerPageId. For other platforms imgUrl
                // stays "" and messengerPageId stays "".
                if (sharePlatform.equals("messenger")) {
                    imgUrl = (String) extra.get("imgUrl");
                    url = (String) extra.get("url");
                    messengerPageId = (String) extra.get("messengerPageId");
                }
                SDKLog.i("---imgLocalUrl:--" + imgLocalUrl);
                SDKLog.i("---imgUrl:--" + imgUrl);
                SDKLog.i("---url:--" + url);
                // imgLocalUrl is always "" here because nothing in this method assigns it; sendUrl
                // receives it but does not read it.
                sendUrl(title, imgUrl, desc, url, sharePlatform, imgLocalUrl, messengerPageId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Same threading and subscriber handoff as shareUrl, but for image or video content chosen by
     * the shareType entry of extra.
     */
    public Observable<ShareResult> sharePic(final ShareData data) {
        shareData = data;
        return Observable.create(new Observable.OnSubscribe<ShareResult>() {
            @Override
            public void call(Subscriber<? super ShareResult> subscriber) {
                mSharePicSubscriber = subscriber;
                mShareUrlSubscriber = null;
                String title = data.title;
                String content = data.content;
                Map<Object, Object> extra = data.extra;
                String sharePlatform, url, imgUrl, imgLocalUrl = "", messengerPageId = "";
                String shareType;
                sharePlatform = (String) extra.get("sharePlatform");
                // shareType is read for every platform, and sendPic calls equals on it for the
                // facebook and messenger branches, so those need it present.
                shareType = (String) extra.get("shareType");
                url = "";
                imgUrl = "";
                // facebook and whatsapp share a local file path, while messenger shares remote
                // URLs plus a page id; for those local platforms url and imgUrl stay "".
                if (sharePlatform.equals("facebook") ||
                        sharePlatform.equals("whatsapp")) {

                    imgLocalUrl = (String) extra.get("imgLocalUrl");

                } else if (sharePlatform.equals("messenger")) {
                    imgUrl = (String) extra.get("imgUrl");
                    url = (String) extra.get("url");
                    messengerPageId = (String) extra.get("messengerPageId");
                }

                SDKLog.i("---imgLocalUrl:--" + imgLocalUrl);
                SDKLog.i("---imgUrl:--" + imgUrl);
                SDKLog.i("---sharePlatform:--" + sharePlatform);
                // The argument order differs from sendUrl's, so a change to either signature has
                // to match its own call site.
                sendPic(title, url, imgUrl, content, imgLocalUrl, sharePlatform, messengerPageId, shareType);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Validates the url, then picks a delivery path by platform. facebook and messenger report
     * back through the dialog callbacks, and an unrecognised platform does nothing and emits
     * nothing.
     */
    private void sendUrl(String title, String imgUrl, String desc, String url, String sharePlatform, String imgLocalUrl, String messengerPageId) {
        // An empty or null url is reported as a java.lang.Error rather than a ShareError, and
        // nothing is shown.
        if (TextUtils.isEmpty(url)) {
            mShareUrlSubscriber.onError(new Error("The url can't be empty"));
            return;
        }
        switch (sharePlatform) {
            case "messenger":
                if (TextUtils.isEmpty(title)) {
                    mShareUrlSubscriber.onError(new Error("The title can't be empty"));
                    return;
                }
                // The title is used for both the button and the template element, and messenger
                // requires it, which is why it is checked above.
                ShareMessengerURLActionButton shareMessengerURLActionButton =
                        new ShareMessengerURLActionButton.Builder()
                                .setTitle(title)
                                .setUrl(Uri.parse(url))
                                .build();

                ShareMessengerGenericTemplateElement genericTemplateElement =
                        new ShareMessengerGenericTemplateElement.Builder()
                                .setTitle(title)
                                .setImageUrl(Uri.parse(imgUrl))
                                .setButton(shareMessengerURLActionButton)
                                .build();
                ShareMessengerGenericTemplateContent genericTemplateContent =
                        new ShareMessengerGenericTemplateContent.Builder()
                                .setPageId(messengerPageId)
                                .setGenericTemplateElement(genericTemplateElement)
                                .build();
                // When the dialog reports it cannot show this content, nothing is shown and no
                // event reaches the subscriber.
                if (messageDialog.canShow(genericTemplateContent)) {
                    messageDialog.show(genericTemplateContent);
                }
                break;
            case "whatsapp":
                // Plain-text ACTION_SEND limited to the com.whatsapp package and wrapped in a
                // chooser; no SDK callback covers this path.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                sendIntent.putExtra(Intent.EXTRA_TITLE, title);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, desc);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                act.startActivity(Intent.createChooser(sendIntent, "分享"));
                break;
            case "facebook":
                // Uses the dialog when it can show link content; otherwise ShareApi posts directly
                // with a null callback, so no share callback reports the result.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                                                .setContentUrl(Uri.parse(url))
                                                .build();
                    shareDialog.show(content);
                } else {
                    ShareApi.share(new ShareLinkContent
                            .Builder().setContentUrl(Uri.parse(url))
                            .build(), null);
                }
                break;
            default:
                break;
        }
    }


    /**
     * facebook shares the local file through shareDialog or ShareApi, messenger builds templates
     * from remote URLs, and whatsapp hands a content or file Uri to an ACTION_SEND intent.
     */
    private void sendPic(String title, String url, String imgUrl, String content, String imgLocalUrl, String sharePlatform, String messengerPageId, String shareType) {
        if (sharePlatform.equals("facebook")) {
            if (shareType.equals("image")) {
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                   // decodeFile returns null for a missing or undecodable path, which is reported
                   // as a ShareError before anything is shown.
                   Bitmap  bitmap = BitmapFactory.decodeFile(imgLocalUrl);
                    if (bitmap == null) {
                        mSharePicSubscriber.onError(new ShareError("图片地址错误"));
                        return;
                    }
                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhoto(sharePhoto).build();
                    shareDialog.show(sharePhotoContent);
                } else {
                    // Fallback for when the dialog cannot show photo content. It does the same
                    // decode check but posts through ShareApi with a null callback, so success is
                    // not reported.
                    Bitmap bitmap = BitmapFactory.decodeFile(imgLocalUrl);
                    if (bitmap == null) {
                        mSharePicSubscriber.onError(new ShareError("图片地址错误"));
                        return;
                    }
                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    ShareApi.share(new SharePhotoContent.Builder()
                            .addPhoto(sharePhoto)
                            .build(), null);

                }
            } else if(shareType.equals("video"))  {
                // Unlike the image branch, the video path gets no existence check before it is
                // wrapped in a file Uri.
                if (ShareDialog.canShow(ShareVideoContent.class)) {
                    // The video source is the local file at imgLocalUrl.
                    ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(imgLocalUrl))).build();
                    ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                            .setVideo(shareVideo)
                            .build();
                    shareDialog.show(shareVideoContent);
                } else {
                    ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(imgLocalUrl))).build();
                    ShareApi.share(new ShareVideoContent.Builder()
                            .setVideo(shareVideo)
                            .build(), null);

                }

            }
        } else if (sharePlatform.equals("messenger")) {
            // Messenger shares need a title for the button in both template kinds, so an empty
            // title ends the share with an error.
            if (TextUtils.isEmpty(title)) {
                mSharePicSubscriber.onError(new Error("The title can't be empty"));
                return;
            }
            ShareMessengerURLActionButton shareMessengerURLActionButton =
                    new ShareMessengerURLActionButton.Builder()
                            .setTitle(title)
                            .setUrl(Uri.parse(url))
                            .build();
            // Image shares use a generic template with the content text as subtitle. Video shares
            // use a media template whose media URL and button URL are both url.
            if (shareType.equals("image")) {
                ShareMessengerGenericTemplateElement genericTemplateElement =
                        new ShareMessengerGenericTemplateElement.Builder()
                                .setTitle(title)
                                .setSubtitle(content)
                                .setImageUrl(Uri.parse(imgUrl))
                                .setButton(shareMessengerURLActionButton)
                                .build();
                ShareMessengerGenericTemplateContent genericTemplateContent =
                        new ShareMessengerGenericTemplateContent.Builder()
                                .setPageId(messengerPageId)
                                .setGenericTemplateElement(genericTemplateElement)
                                .build();
                if (messageDialog.canShow(genericTemplateContent)) {
                    messageDialog.show(genericTemplateContent);
                }
            } else if (shareType.equals("video")) {
                // MediaType.VIDEO tells the template to treat url as a video, and imgUrl is not
                // used in this branch.
                ShareMessengerMediaTemplateContent mediaTemplateContent =
                        new ShareMessengerMediaTemplateContent.Builder()
                                .setPageId(messengerPageId)
                                .setMediaType(ShareMessengerMediaTemplateContent.MediaType.VIDEO)
                                .setMediaUrl(Uri.parse(url))
                                .setButton(shareMessengerURLActionButton)
                                .build();
                if (messageDialog.canShow(mediaTemplateContent)) {
                    messageDialog.show(mediaTemplateContent);
                }
            }

        } else if (sharePlatform.equals("whatsapp")) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri uri = null;
            if ("image".equals(shareType)) {

                // The decoded bitmap is inserted into the MediaStore with the title and content as
                // its title and description, and the returned content string is parsed into the
                // Uri to share.
                Bitmap bitmap = BitmapFactory.decodeFile(imgLocalUrl);
                uri = Uri.parse(MediaStore.Images.Media.insertImage(act.getContentResolver(),
                        bitmap, title, content));

            } else if ("video".equals(shareType)) {
                // For video, the file itself is shared as a file:// Uri.
                File file = new File(imgLocalUrl);
                uri = Uri.fromFile(file);
            }
            if (TextUtils.isEmpty(uri.toString())) {
                mSharePicSubscriber.onError(new Error("图片不存在"));
            }
            SDKLog.i("---uri:---" + uri.toString());
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if ("image".equals(shareType)) {
                shareIntent.setType("image/*");
            } else if ("video".equals(shareType)) {
                shareIntent.setType("video/*");
            }
            shareIntent.setPackage("com.whatsapp");
            // Started directly, with no chooser unlike sendUrl's text share, and no SDK callback
            // reports the outcome.
            act.startActivity(shareIntent);
        }
    }

    /**
     * Must be called from the host activity's onActivityResult. Only the SDK's login, share and
     * message request codes are forwarded; all other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
                || requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()
                || requestCode == CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode()){
            if (callbackManager != null)
                callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs out of the Facebook session when the host activity is destroyed, so the next
     * onActivityCreate starts without it.
     */
    public void onDestroy() {
        SDKLog.i("----onDestroy---");
        logoutAccount();
    }
}
