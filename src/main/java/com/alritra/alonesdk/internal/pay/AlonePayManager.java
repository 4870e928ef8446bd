/*
 * Validates a pay request against the logged-in user, then places an order and hands it to the
 * third-party invoker for the chosen pay type. pay() fetches optional extra pay info from the
 * invoker and orders through AlonePayReqManager. It then passes the returned OrderInfo to
 * invoker.payByType, blocking at each step inside one Observable that runs on the computation
 * scheduler and delivers on the main thread. If that chain fails, its error handler looks for a
 * PayErrorInfo in the throwable or its cause chain and asks AlonePayReqManager to cancel that
 * order. consume() repeats the user checks and delegates straight to AlonePayReqManager.
 */
package com.alritra.alonesdk.internal.pay;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.invoker.SdkInvoker;
import com.alritra.alonesdk.internal.exception.AloneIllegalError;
import com.alritra.alonesdk.internal.exception.OrderError;
import com.alritra.alonesdk.internal.exception.PayErrorInfo;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlonePayManager {
    /**
     * Private so that CREATOR.INS is the only instance.
     */
    private AlonePayManager() {
    }

    /**
     * The holder class is initialised by the JVM on first access, so the singleton is built once,
     * on the first call.
     */
    public static AlonePayManager get() {
        return CREATOR.INS;
    }

    /**
     * A null request fails at once without creating any work; otherwise nothing runs until the
     * returned Observable is subscribed.
     */
    public Observable<PayResult> pay(final PayReq payReq) {
        if (payReq == null) {
            return Observable.error(new AloneIllegalError("PayReq==null"));
        }
        return Observable.create(new Observable.OnSubscribe<PayResult>() {
            @Override
            public void call(Subscriber<? super PayResult> subscriber) {
                try {
                    // The empty check rules out a null userId, so TextUtils.equals below cannot
                    // match two nulls; a logged-out null uid therefore always fails with
                    // id_not_match.
                    if (TextUtils.isEmpty(payReq.userId)) {
                        subscriber.onError(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_cannot_null")));
                        return;
                    }
                    String uid = AloneLoginStatus.get().getUid();
                    if (!TextUtils.equals(uid, payReq.userId)) {
                        subscriber.onError(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_not_match")));
                        return;
                    }
                    SdkInvoker invoker = ThirdSDKManager.get().getInvoker();
                    // getPayInfo may return null, in which case the order is sent with no extra
                    // params; otherwise the first emitted map is awaited.
                    Observable<HashMap<String, String>> ob = invoker.getPayInfo(payReq.payType);
                    HashMap<String, String> additional = null;
                    if (ob != null) {
                        additional = ob.toBlocking().first();
                    }
                    // Blocks on the order request, and any exception from it reaches the catch
                    // below; a response counts as success only when isOk() is true and data is
                    // non-null.
                    Result<OrderInfo> result = AlonePayReqManager.get().order(payReq, additional).toBlocking().first();
                    OrderInfo data = result.getData();
                    if (result.isOk() && data != null) {
                        Observable<PayResult> payResultObservable = invoker.payByType(payReq.payType, data);
                        // Only the first PayResult from the pay-type flow is forwarded to the
                        // subscriber.
                        subscriber.onNext(payResultObservable.toBlocking().first());
                    } else {
                        // The error carries both the server result and the additional map, which
                        // order() has by then filled with the request params.
                        subscriber.onError(new OrderError(result, additional));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable type) {
                        // Runs on the main thread, since it sits after observeOn, and only when
                        // the pay chain errors.
                        if (type instanceof PayErrorInfo){
                            AlonePayReqManager.get().cancel((PayErrorInfo) type);
                        }else {
                            // The cause chain is walked until the first PayErrorInfo, which is
                            // cancelled once and ends the loop. For example, a wrapper whose
                            // cause's cause is a PayErrorInfo triggers one cancel for that inner
                            // error.
                            Throwable cause = type.getCause();
                            while (cause!=null){
                                if (cause instanceof PayErrorInfo){
                                    AlonePayReqManager.get().cancel((PayErrorInfo) cause);
                                    cause = null;
                                }else {
                                    cause = cause.getCause();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Unlike pay(), these checks run eagerly when consume() is called, not when the Observable is
     * subscribed.
     */
    public Observable<Result<ConsumeInfo>> consume(final PayReq payReq) {
        if (payReq == null) {
            return Observable.error(new AloneIllegalError("PayReq==null"));
        }
        if (TextUtils.isEmpty(payReq.userId)) {
            return Observable.error(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_cannot_null")));
        }
        String uid = AloneLoginStatus.get().getUid();
        if (!TextUtils.equals(uid, payReq.userId)) {
            return Observable.error(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_not_match")));
        }
        return AlonePayReqManager.get().consume(payReq);
    }

    /**
     * Lazy holder for the singleton.
     */
    private static final class CREATOR {
        private static final AlonePayManager INS = new AlonePayManager();
    }
}
