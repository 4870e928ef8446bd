/*
 * Runs Google Play in-app billing for one order at a time through an IabHelper, and reports each
 * step to a BI logger. thirdSDKPay copies the order's fields into shared state and calls
 * startSetup, which queries the inventory. Outstanding purchases are first reported to the server
 * as "redelivery" and consumed; only then does a consume listener launch the purchase flow for the
 * pending sku. The host activity must forward onActivityResult, which posts a "verify" request and
 * consumes the purchase once the server answers "success". Failures call queryPayState, which
 * reruns startSetup after a growing delay. init must run first, because _act and biLogger are read
 * by setup, the cache and every listener.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.tormebex.googleplay.trivialdrive.util.IabHelper;
import com.tormebex.googleplay.trivialdrive.util.IabResult;
import com.tormebex.googleplay.trivialdrive.util.Inventory;
import com.tormebex.googleplay.trivialdrive.util.Purchase;
import com.tormebex.googleplay.trivialdrive.util.SkuDetails;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.exception.PayCancel;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GooglePlay {
    /**
     * Passed to every launchPurchaseFlow call; the purchase result returns through
     * onActivityResult, which hands it to mHelper.
     */
    private static final int RC_REQUEST = 10001; // Request code for purchase
    /**
     * Seconds before the next retry in queryPayState. thirdSDKPay resets it to 10, and each retry
     * that fires raises it.
     */
    private int payDelayTime = 10;
    private Activity _act = null;
    private IabHelper mHelper = null;
    /**
     * Sku of the purchase still to be launched. An empty string means nothing is pending, so the
     * inventory and consume listeners skip launchPurchaseFlow. It is cleared after a failed
     * purchase and before the purchased sku is consumed.
     */
    private String prodID = ""; // product id

    /**
     * Order fields set by thirdSDKPay and sent back to the server in the verify request built in
     * onActivityResult.
     */
    private String platformOrderId;
    private int appId;
    private String authorCode;
    private String appInfo;
    private String clientId;
    private String userId;
    /**
     * Number of redelivery responses received in the current nofityServers run; it is only logged.
     */
    private int count = 0;
    /**
     * Outstanding purchase count in the current nofityServers run; 1 selects the single consume
     * listener, any other count the multi-consume listener.
     */
    private int purchaseSize = 0;
    private OrderInfo mOrderInfo;
    private String pIdBack;
    /**
     * Comma-separated sku list that startSetup splits for the inventory query; it comes from the
     * cache or from a single product id.
     */
    private String skusStr = "";
    /**
     * Retry timers fired since the last thirdSDKPay; it selects the next value of payDelayTime.
     */
    private int payCount = 0;
    /**
     * Subscriber of the Observable from thirdSDKPay. mPurchaseFinishedListener sends it the result
     * or the error, so it is set only once that Observable is subscribed.
     */
    private Subscriber<? super PayResult> mPaySubscriber;
    private String base64EncodedPublicKey;
    private String mOrderPlatformId;
    private BiLogger biLogger;
    private ArrayList<String> skusList;
    /**
     * Last purchase returned by the purchase flow. onActivityResult consumes it, and nofityServers
     * compares its sku with prodID.
     */
    private Purchase purchaseValue;

    /**
     * Handles the inventory query started in startSetup. If the query fails, a retry is scheduled.
     * If purchases are still owned, they go to nofityServers before anything new is bought. If no
     * purchase is owned and a sku is pending, the purchase flow starts at once, with
     * platformOrderId as the developer payload so the server can match the purchase to its order.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                SDKLog.i("**** TrivialDrive Error: Failed to query inventory: " + result);
                queryPayState();
            } else {
                SDKLog.i("inventory.getAllPurchases()：" + inventory.getAllPurchases());
                if (!"".equals(prodID)) {
                    pIdBack = prodID;
                }
                List<Purchase> purchases = inventory.getAllPurchases();
                pIdBack = "";
                if (purchases.size() == 0) {
                    if (subscription != null) {
                        SDKLog.i("-------stopped-------");
                        subscription.unsubscribe();
                        subscription = null;
                    }
                }
                // The pending purchase is not launched in this branch; the consume listeners
                // launch it after the old purchases are consumed, provided prodID is still set.
                if (purchases.size() > 0) {
                    nofityServers(purchases);
                } else if (!"".equals(prodID)) {
                    try {
                        mHelper.launchPurchaseFlow(_act, prodID, RC_REQUEST,
                                mPurchaseFinishedListener, platformOrderId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Runs after a single purchase is consumed. If a sku is still pending, it launches that
     * purchase first, passing the consumed purchase's payload, and it does so whatever the consume
     * result was. It then reports 121 on success, or 122 plus a retry on failure.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            SDKLog.i("**** onConsumeFinished");
            if (!"".equals(prodID)) {
                try {
                    mHelper.launchPurchaseFlow(_act, prodID, RC_REQUEST,
                            mPurchaseFinishedListener, purchase.getDeveloperPayload());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
            // The BI reports carry the developer payload, which is the platform order id the
            // purchase was launched with.
            if (result.isSuccess()) {
                SDKLog.i("----diamondId:----" + purchase.getSku());
                biLogger.reportJson("121", purchase.getDeveloperPayload());
            } else {
                queryPayState();
                SDKLog.i("**** TrivialDrive Error: Error while consuming: " + result);
                biLogger.reportJson("122", purchase.getDeveloperPayload());
            }
        }
    };

    /**
     * Runs after several purchases are consumed. purchases and results are read by the same index,
     * so both lists are expected to have the same length. Each item is reported as 121 or 122, the
     * pending purchase is launched with the current platformOrderId, and one retry is scheduled if
     * any consume failed.
     */
    private IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            boolean isFail = false;
            for (int i = 0; i < purchases.size(); i++) {
                if (results.get(i).isSuccess()) {
                    try {
                        biLogger.reportJson("121", purchases.get(i)
                                .getDeveloperPayload());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isFail = true;
                    SDKLog.i("**** TrivialDrive Error: Error while consuming: "
                            + results.get(i));
                    try {
                        biLogger.reportJson("122", purchases.get(i)
                                .getDeveloperPayload());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!"".equals(prodID)) {
                try {
                    mHelper.launchPurchaseFlow(_act, prodID, RC_REQUEST,
                            mPurchaseFinishedListener, platformOrderId);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
            if (isFail) {
                queryPayState();
            }
        }
    };

    /**
     * Receives the outcome of launchPurchaseFlow. On success it emits a PayResult built from
     * mOrderInfo; server verification and consumption follow separately in onActivityResult. On
     * failure it clears prodID so no listener relaunches the flow. It then ends the subscriber
     * with an exception whose type and BI code depend on whether the response was
     * IABHELPER_USER_CANCELLED.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Stored even on failure, so a later sku comparison may see a null or stale purchase;
            // the comparisons at 468 and 508 check for null first.
            purchaseValue = purchase;
            if (result.isFailure()) {
                prodID = "";
                if (result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED) {
                    biLogger.reportJson("115", platformOrderId);
                    mPaySubscriber.onError(
                            new PayCancel(mOrderPlatformId, mOrderInfo.chargeType,
                                    "TrivialDrive Error: Error purchasing:" + result)
                    );
                } else {
                    biLogger.reportJson("116", platformOrderId);
                    mPaySubscriber.onError(
                            new PayFailed(mOrderPlatformId, mOrderInfo.chargeType,
                            "TrivialDrive Error: Error purchasing:" + result)
                    );
                }

                SDKLog.i("**** TrivialDrive Error: Error purchasing: " + result);
            } else {
                mPaySubscriber.onNext(PayResult.fromOrdeInfo(mOrderInfo));
                biLogger.reportJson("114", platformOrderId);
                SDKLog.i("**** TrivialDrive success purchasing: " + result);
            }
        }
    };

    public GooglePlay() {

    }

    /**
     * Stores the activity used for launching purchases, shared preferences, dialogs and resources.
     * It also takes the BI logger, which every listener uses.
     */
    public void init(Activity act) {
        _act = act;
        biLogger = AloneSdk.getBiLogger();
    }

    /**
     * Disposes any earlier helper, then picks the key and sku list. A cached pair wins when both
     * of its values are non-empty. Otherwise a non-empty prodID argument becomes the only sku and
     * a non-empty key argument replaces the stored one. If neither applies, both fields keep their
     * earlier values; the retry path relies on this by passing null, null. After setup succeeds,
     * the inventory query asks for sku details for the chosen skus.
     */
    public void startSetup(Activity context, String base64EncodedPublicKey, String prodID) {

        onDestroyActivity();
        Pair<String, String> cache = getCache();
        if (!TextUtils.isEmpty(cache.first) && !TextUtils.isEmpty(cache.second)) {
            skusStr = cache.second;
            this.base64EncodedPublicKey = cache.first;
        } else {
            if (!TextUtils.isEmpty(prodID)) {
                this.skusStr = prodID;
                if (!TextUtils.isEmpty(base64EncodedPublicKey)) {
                    this.base64EncodedPublicKey = base64EncodedPublicKey;
                }
            }
        }
        SDKLog.i("--base64EncodedPublicKey:--" + base64EncodedPublicKey);
        mHelper = new IabHelper(context, this.base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // A setup failure cannot query the inventory, so it is reported as 113 and retried
                // with the same back-off as every other failure.
                if (!result.isSuccess()) {
                    biLogger.reportJson("113");
                    SDKLog.i("**** TrivialDrive Error: Problem setting up in-app billing: "
                            + result);
                    queryPayState();
                    return;
                }
                // The field can be nulled by onDestroyActivity between startSetup and this
                // callback.
                if (mHelper == null) return;
                try {
                    if (!TextUtils.isEmpty(prodID)) {
                        biLogger.reportJson("111", prodID);
                    }
                    SDKLog.i("-----startSetup----");
                    // String.split on commas: "a,b" gives [a, b], and an empty skusStr gives a
                    // list with one empty entry.
                    skusList = new ArrayList<String>(Arrays.asList(skusStr.split(",")));
                    // prodID here is the method argument, not the field. When a product is given,
                    // only its details are requested, which lets onActivityResult look up its
                    // price.
                    if (!TextUtils.isEmpty(prodID)) {
                        skusList = new ArrayList<String>(Arrays.asList(new String[]{prodID}));
                        mHelper.queryInventoryAsync(true, skusList, null, mGotInventoryListener);
                    } else {
                        skusList = new ArrayList<String>(Arrays.asList(skusStr.split(",")));
                        mHelper.queryInventoryAsync(true, skusList, null, mGotInventoryListener);
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    SDKLog.i(
                            "**** TrivialDrive Error: Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * Disposing the helper releases its billing connection. The field is nulled even when dispose
     * throws, so the next startSetup always builds a fresh helper.
     */
    private void onDestroyActivity() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    private Subscription subscription;

    /**
     * Schedules one retry of the whole inventory check. The timer runs on the io scheduler and
     * delivers on the main thread. doOnNext advances the back-off before startSetup runs, so
     * delays after thirdSDKPay go 10s, then 30s, 60s, and 300s for every later retry: payCount 1
     * sets 30, 2 sets 60, 3 and up set 300. startSetup gets null arguments, so the cached or
     * previous key and skus are used. If the field prodID is still set and the inventory is empty,
     * the purchase flow is launched again.
     */
    private void queryPayState() {
        SDKLog.i("--payDelayTime--" + payDelayTime);
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        Observable.timer(payDelayTime, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    payCount++;
                    switch (payCount) {
                        case 1:
                            payDelayTime = 30;
                            break;
                        case 2:
                            payDelayTime = 60;
                            break;
                        default:
                            payDelayTime = 300;
                            break;
                    }
                }
            })
            .subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                try {
                    startSetup(_act, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be called by the host activity with its own onActivityResult arguments. The
     * purchaseData and dataSignature returned by the helper are sent to the server as a "verify"
     * request, together with the order fields and the price. An IO error is reported as 118 and
     * retried. A "success" answer consumes the purchase when its sku matches the pending one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.i("-----onActivityResult------");
        if (mHelper == null) return;
        Bundle resultJson = mHelper.handleActivityResult(requestCode, resultCode, data);
        if (resultJson != null && resultJson.size() > 0) {
            try {
                String purchaseData = resultJson.getString("purchaseData");
                String dataSignature = resultJson.getString("dataSignature");
                String skuPrice = "";
                String skuPriceCode = "";
                // The price is optional: if the sku details are missing or throw, both price
                // fields are sent as empty strings.
                try {
                    if (!TextUtils.isEmpty(prodID)) {
                        SkuDetails skuDetail = mHelper.getSkuDetail(prodID);
                        if (skuDetail != null) {
                            skuPrice = skuDetail.getPrice();
                            skuPriceCode = skuDetail.getPriceCurrencyCode();
                            SDKLog.i("---skuDetails----" + skuDetail.toString());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // An empty purchaseData means there is nothing to verify, so no request is sent
                // and nothing is consumed.
                if (!TextUtils.isEmpty(purchaseData)) {
                    Bundle bundleStr = new Bundle();
                    bundleStr.putString("resultJson", resultJson.toString());
                    bundleStr.putString("platformOrderId", platformOrderId);
                    bundleStr.putString("appId", String.valueOf(appId));
                    bundleStr.putString("authorCode", authorCode);
                    bundleStr.putString("appInfo", appInfo);
                    bundleStr.putString("clientId", clientId);
                    bundleStr.putString("userId", String.valueOf(userId));
                    bundleStr.putString("action", "verify");
                    bundleStr.putString("isNew", "1");
                    bundleStr.putString("purchaseData", purchaseData);
                    bundleStr.putString("dataSignature", dataSignature);
                    bundleStr.putString("skuPrice", skuPrice);
                    bundleStr.putString("skuPriceCode", skuPriceCode);
                    Util.sendMsg(Configs.pkg().getServer()
                            + "v1/pay/googleiab/callback", bundleStr, true,
                        new Util.RequestListener() {
                            public void onMalformedURLException(MalformedURLException ex) {
                            }

                            public void onIOException(IOException ex) {
                                biLogger.reportJson("118", platformOrderId);
                                queryPayState();
                            }

                            public void onFileNotFoundException(FileNotFoundException ex) {
                            }

                            public void onComplete(String server, String response) {
                                try {
                                    biLogger.reportJson("117", platformOrderId);
                                    JSONObject jsonObject = new JSONObject(response);
                                    // JSONObject.get throws when "state" is absent, so a response
                                    // without it takes the JSONException branch: it is reported as
                                    // 118 and retried.
                                    if ("success".equals(jsonObject.get("state"))) {
                                        try {
                                            // prodID must be cleared before consumeAsync.
                                            // mConsumeFinishedListener launches a purchase
                                            // whenever prodID is non-empty, so leaving it set
                                            // would start a second purchase of the same sku.
                                            if (purchaseValue.getSku().equals(prodID)) {
                                                prodID = "";
                                                mHelper.consumeAsync(purchaseValue,
                                                        mConsumeFinishedListener);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    queryPayState();
                                    biLogger.reportJson("118", platformOrderId);
                                }
                            }
                        }, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the back-off and returns a cold Observable. Nothing runs until it is subscribed, and
     * each subscription overwrites the shared order fields and mPaySubscriber. The key, order id
     * and sku come from the order's chargeData. JSONObject.getString throws for a missing key,
     * which skips the rest of the block, including startSetup.
     */
    public Observable<PayResult> thirdSDKPay(final OrderInfo orderInfo) {
        payCount = 0;
        payDelayTime = 10;
        return Observable.create(new Observable.OnSubscribe<PayResult>() {
            @Override
            public void call(final Subscriber<? super PayResult> subscriber) {
                SDKLog.i("thirdSDKPay start");
                mPaySubscriber = subscriber;
                mOrderInfo = orderInfo;
                try {
                    JSONObject payData = orderInfo.chargeData;
                    base64EncodedPublicKey = payData.getString("publicKey");
                    platformOrderId = payData.getString("platformOrderId");
                    // The Google sku to buy; startSetup receives it as the only product to query.
                    prodID = payData.getString("orderGoogleIABCode"); // itemID
                    appId = orderInfo.appId;
                    authorCode = AloneLoginStatus.get().getAuthCode();
                    appInfo = orderInfo.appInfo;
                    clientId = orderInfo.clientId;
                    userId = String.valueOf(orderInfo.uid);
                    // Copy of the order id used when building the PayCancel or PayFailed sent to
                    // the subscriber.
                    mOrderPlatformId = platformOrderId;
                    biLogger.reportJson("110", platformOrderId);
                    startSetup(_act, base64EncodedPublicKey, prodID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports each outstanding purchase to the server as "redelivery", then consumes it, whether
     * the answer is success or not. App and client ids come from Configs, and userId is refreshed
     * from the login status, so this also works for purchases from earlier sessions. Each request
     * runs on io and its answer is handled on the main thread. One purchase goes to the single
     * consume listener; otherwise the full list goes to the multi-consume listener.
     */
    private void nofityServers(final List<Purchase> purchases) {
        SDKLog.i("---nofityServers-----");
        userId = AloneLoginStatus.get().getUid();
        count = 0;
        purchaseSize = purchases.size();
        Observable.from(purchases).map(new Func1<Purchase, Pair<Observable<JSONObject>, Purchase>>() {
            @Override
            public Pair<Observable<JSONObject>, Purchase> call(final Purchase purchase) {
                String skuPrice = "";
                String skuPriceCode = "";
                try {
                    SkuDetails skuDetail = mHelper.getSkuDetail(purchase.getSku());
                    if (skuDetail != null) {
                        skuPrice = skuDetail.getPrice();
                        skuPriceCode = skuDetail.getPriceCurrencyCode();
                        SDKLog.i("---skuDetails----" + skuDetail.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HashMap<String, String> params = new HashMap<>();
                // The developer payload is the platform order id given when the purchase was
                // launched, which lets the server find the order.
                params.put("platformOrderId", purchase.getDeveloperPayload());
                params.put("appId", Configs.pkg().getAppId());
                params.put("authorCode", AloneLoginStatus.get().getAuthCode());
                params.put("appInfo", Configs.pkg().getAppId());
                params.put("clientId", Configs.pkg().getClientId());
                params.put("userId", userId);
                params.put("action", "redelivery");
                params.put("purchaseData", purchase.toStringAll());
                params.put("dataSignature", purchase.getSignature());
                params.put("skuPrice", skuPrice);
                params.put("skuPriceCode", skuPriceCode);
                params.put("isNew", "1");
                final Observable<JSONObject> jsonObjectObservable = ApiHelper.get().getJSON(
                        Configs.pkg().getServer() +
                                "v1/pay/googleiab/callback", params, true);
                return new Pair<>(jsonObjectObservable, purchase);
            }
        }).subscribe(new Action1<Pair<Observable<JSONObject>, Purchase>>() {
            @Override
            public void call(Pair<Observable<JSONObject>, Purchase> observablePurchasePair) {
                final Observable<JSONObject> jsonObjectObservable = observablePurchasePair.first;
                final Purchase purchase = observablePurchasePair.second;
                try {
                    jsonObjectObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                try {
                                    if (purchaseValue != null && purchaseValue.getSku().equals(prodID)) {
                                        prodID = "";
                                    }
                                    biLogger.reportJson("120", purchase.getDeveloperPayload());
                                    if (purchaseSize == 1) {
                                        mHelper.consumeAsync(purchase,
                                                mConsumeFinishedListener);
                                    } else {
                                        mHelper.consumeAsync(purchases,
                                                mConsumeMultiFinishedListener);
                                    }
                                    queryPayState();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .subscribe(new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject jsonObject) {
                                count++;
                                try {
                                    SDKLog.i(jsonObject.toString());
                                    String state = jsonObject.optString("state");
                                    // Only "success" is reported as 119. Any other state still
                                    // falls through to consumption below.
                                    if ("success".equals(state)) {
                                        try {
                                            SDKLog.i("---getDeveloperPayload--" + purchase.getDeveloperPayload());
                                            SDKLog.i("--count=" + count + "purchaseSize=" + purchaseSize);
                                            biLogger.reportJson("119", purchase.getDeveloperPayload());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // The failure dialog appears only when the purchase
                                        // belongs to the current order; purchases from older
                                        // orders fail silently.
                                        if (purchase.getDeveloperPayload().equals(platformOrderId)) {
                                            new AlertDialog.Builder(_act)
                                                .setTitle("Payment failed")
                                                .setMessage("Connecting error , Please contact with our customer service.")
                                                .setPositiveButton("YES", null).show();
                                        }
                                    }
                                    if (purchaseValue != null && purchaseValue.getSku().equals(prodID)) {
                                        prodID = "";
                                    }
                                    if (purchaseSize == 1) {
                                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                                    } else {
                                        mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the pkgName string resource through the stored activity, so init must have run.
     */
    public String getPackage() {
        return _act.getString(com.alritra.doudizhu.google.dj.R.string.pkgName);
    }

    /*保存google的key和sku*/
    private void saveCache(String key, String skuStr) {
        SharedPreferences sharedPreferences = _act.getSharedPreferences("googleplay_cache", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("googleplay_sku", skuStr).putString("googleplay_key", key).apply();
    }

    /**
     * Returns (key, skus), each an empty string when unset, which startSetup treats as no cache.
     */
    private Pair<String, String> getCache() {
        SharedPreferences sharedPreferences = _act.getSharedPreferences("googleplay_cache", Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("googleplay_key", "");
        String sku = sharedPreferences.getString("googleplay_sku", "");
        SDKLog.i("getCache:" + key + ":" + sku);
        return new Pair<>(key, sku);
    }

    /**
     * Fetches the billing points and public key from the server. On result code "0" it caches them
     * and calls startSetup with empty strings, so every cached sku is queried and any leftover
     * purchases are redelivered and consumed. Every request failure callback is empty, so a
     * failure leaves the earlier cache in place.
     */
    public void saveGoogleSkus() {
        userId = AloneLoginStatus.get().getUid();
        Bundle bundleStr = new Bundle();
        bundleStr.putString("appId", Configs.pkg().getAppId());
        bundleStr.putString("clientId", Configs.pkg().getClientId());
        Util.getGoogleplaySkus(Configs.pkg().getServer() + "open/v6/user/getItemBillingPoint", bundleStr, true,
            new Util.RequestListener() {

                @Override
                public void onMalformedURLException(MalformedURLException ex) {
                }

                @Override
                public void onIOException(IOException ex) {
                }

                @Override
                public void onFileNotFoundException(FileNotFoundException ex) {
                }

                @Override
                public void onComplete(String server, String response) {
                    try {
                        JSONObject data = new JSONObject(response);
                        JSONObject result = data.optJSONObject("result");
                        if ("0".equals(result.optString("code"))) {
                            try {
                                // Saved as received; startSetup later splits it on commas into the
                                // sku list.
                                String skus = result.optString("billing_point");
                                String publicKey = result.optString("public_key");
                                saveCache(publicKey, skus);
                                startSetup(_act, "", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

}
