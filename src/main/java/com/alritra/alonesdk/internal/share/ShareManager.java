/*
 * Forwards share requests to the third-party invoker selected by shareData.type and relays its
 * events unchanged to the caller. Each method returns a cold Observable: the invoker is looked up
 * and subscribed only when the result is subscribed, and again on each later subscription. No
 * scheduler is set here, so work starts on the subscribing thread. The class is a lazily created
 * singleton.
 */
package com.alritra.alonesdk.internal.share;

import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class ShareManager {


    /**
     * Set once by getInstance and never reset.
     */
    private static ShareManager shareManager;

    private ShareManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ShareManager getInstance() {
        if (shareManager == null) {
            shareManager = new ShareManager();
        }
        return shareManager;
    }


    /**
     * shareData.type is read only at subscription time, and each subscription starts a new share
     * through shareUrlByType.
     */
    public Observable<ShareResult> shareUrl(final ShareData shareData) {
        return Observable.create(new Observable.OnSubscribe<ShareResult>() {
            @Override
            public void call(final Subscriber<? super ShareResult> subscriber) {
                //按分享类型交给对应的第三方 SDK 分享，并转发结果
                ThirdSDKManager.get().getInvoker().shareUrlByType(shareData.type, shareData)
                        .subscribe(new Observer<ShareResult>() {
                            // Completion, errors and results from the invoker are passed through
                            // one-to-one, so the caller sees exactly the events the invoker emits.
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ShareResult shareResult) {
                                subscriber.onNext(shareResult);
                            }
                        });


            }
        });
    }

    /**
     * Same relay as shareUrl but through sharePicByType; a second subscription triggers a second
     * share.
     */
    public Observable<ShareResult> sharePic(final ShareData shareData) {
        return Observable.create(new Observable.OnSubscribe<ShareResult>() {
            @Override
            public void call(final Subscriber<? super ShareResult> subscriber) {
                //按分享类型交给对应的第三方 SDK 分享，并转发结果
                ThirdSDKManager.get().getInvoker().sharePicByType(shareData.type, shareData)
                        .subscribe(new Observer<ShareResult>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            // Each ShareResult is forwarded as is, without filtering by type or
                            // result.
                            @Override
                            public void onNext(ShareResult shareResult) {
                                subscriber.onNext(shareResult);
                            }
                        });


            }
        });
    }
}
