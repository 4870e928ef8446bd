/*
 * Sends the pay order, consume and cancel requests to the configured server, each built from a
 * fixed path appended to Configs.pkg().getServer() plus a parameter map. order and consume wrap
 * one blocking ApiHelper call in an Observable that runs on the io scheduler and delivers on the
 * main thread. They parse the response into a Result, passing exceptions to onError. cancel
 * subscribes immediately and only logs its outcome, so its caller receives nothing back.
 * AlonePayManager uses order during pay and calls cancel from its error handler.
 */
package com.alritra.alonesdk.internal.pay;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.PayErrorInfo;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlonePayReqManager {

    private AlonePayReqManager() {
    }

    public static AlonePayReqManager get() {
        return CREATOR.INS;
    }

    /**
     * When infos is non-null, that same map receives every request field, so the caller's map is
     * changed in place. Fixed keys put after it overwrite any same-named entries from infos.
     */
    public Observable<Result<OrderInfo>> order(final PayReq payReq, final HashMap<String, String> infos) {
        return Observable.create(new Observable.OnSubscribe<Result<OrderInfo>>() {
            @Override
            public void call(Subscriber<? super Result<OrderInfo>> subscriber) {
                String path = "open/v5/pay/order";
                // The path has no leading slash and nothing is inserted between the two parts, so
                // the server value must supply any separator.
                final String url = Configs.pkg().getServer() + path;
                HashMap<String, String> params;
                if (infos != null) {
                    params = infos;
                } else {
                    params = new HashMap<>();
                }
                params.put("userId", payReq.userId);
                params.put("prodId", payReq.prodId);
                params.put("chargeType", payReq.payType);
                params.put("tyGameName", Configs.string().getSubGameName());
                params.put("clientId", Configs.pkg().getClientId());
                params.put("tySubGameName", Configs.string().getSubChannel());
                params.put("tyChannelName", Configs.string().getMainChannel());
                params.put("tyVersionName", Configs.device().getVersionName());
                params.put("prodCount", payReq.prodCount);
                params.put("packageName", Configs.device().getPackageName());
                params.put("prodOrderId", payReq.cpOrderId);
                // Extras are added after the fixed keys and override them. For example, extras
                // {"prodId":"x"} replaces payReq.prodId. appId is sent here only when extras is
                // non-empty.
                if (payReq.extras != null && payReq.extras.size() > 0) {
                    params.putAll(payReq.extras);
                    params.put("appId", Configs.pkg().getAppId());
                }
                try {
                    // Blocks for the first response string, then parses it with
                    // Result.parseOrderInfo; any exception, including one from parsing, goes to
                    // onError.
                    String json = ApiHelper.get().getString(url, params, true).toBlocking().first();
                    subscriber.onNext(Result.parseOrderInfo(json));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a fresh map each call, and userId comes from the login status rather than
     * payReq.userId; AlonePayManager.consume has already required the two to match.
     */
    public Observable<Result<ConsumeInfo>> consume(final PayReq payReq) {
        return Observable.create(new Observable.OnSubscribe<Result<ConsumeInfo>>() {
            @Override
            public void call(Subscriber<? super Result<ConsumeInfo>> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                params.put("prodId", payReq.prodId);
                params.put("prodCount", payReq.prodCount);
                params.put("prodOrderId", payReq.cpOrderId);
                params.put("userId", AloneLoginStatus.get().getUid());
                params.put("appId", Configs.pkg().getAppId());
                params.put("clientId", Configs.pkg().getClientId());
                params.put("gameId", Configs.string().getGameId());
                params.put("tyGameName", Configs.string().getSubGameName());
                params.put("tySubGameName", Configs.string().getSubChannel());
                params.put("tyVersionName", Configs.device().getVersionName());
                // As in order(), extras go in last and override the fixed keys of the same name,
                // but appId here is sent whether or not extras exist.
                if (payReq.extras != null && payReq.extras.size() > 0) {
                    params.putAll(payReq.extras);
                }

                String path = "open/v5/pay/consumeOnly";
                String url = Configs.pkg().getServer() + path;

                try {
                    // Uses the two-argument getString, unlike order and cancel, which pass true as
                    // a third argument.
                    String json = ApiHelper.get().getString(url, params).toBlocking().first();
                    subscriber.onNext(Result.fromJson(json, ConsumeInfo.class));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Expects a non-null errorInfo, since its fields are read straight away. The request starts at
     * once, and its outcome is only logged, never reported to the caller.
     */
    public void cancel(final PayErrorInfo errorInfo) {
        final String url = Configs.pkg().getServer() + "open/v5/pay/cancelorder";
        HashMap<String, String> params = new HashMap<>();
        params.put("payType", errorInfo.payType());
        params.put("errinfo", errorInfo.why());
        params.put("platformOrderId", errorInfo.orderId());
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        params.put("userId", AloneLoginStatus.get().getUid());
        ApiHelper.get().getString(url,params,true).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport or request failure is only logged; nothing retries the cancel.
                SDKLog.e(e.getMessage(),e);
            }

            @Override
            public void onNext(String s) {
                // The response is parsed with a Void payload, so only isOk() and getInfo() are
                // used.
                Result<Void> result = Result.fromJson(s, Void.class);
                if (result.isOk()){
                    SDKLog.i("cancel order : "+ errorInfo.orderId() +" because : "+ errorInfo.why() +" while pay by : "+errorInfo.payType());
                }else {
                    SDKLog.i("cancel order failed : "+result.getInfo());
                }
            }
        });
    }

    /**
     * Lazy holder for the singleton.
     */
    private static final class CREATOR {
        private static final AlonePayReqManager INS = new AlonePayReqManager();
    }

}
