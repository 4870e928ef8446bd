// Stand-in for the Play in-app billing helper (IabHelper family, IabHelper); not the real library.
package com.tormebex.googleplay.trivialdrive.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A local billing client with no store behind it. Setup succeeds and the inventory holds only
 * items bought here and not yet consumed. A purchase flow ends unpaid: the purchase listener gets
 * BILLING_RESPONSE_RESULT_USER_CANCELED and no screen is shown.
 *
 * Only a test's own call to deliverNextPurchase(true) makes the next purchase flow sell: it then
 * starts the purchase screen (an Intent with ACTION_PURCHASE holding RESPONSE_CODE,
 * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE) for a result. Handing that Intent back with
 * RESULT_OK through onActivityResult completes the purchase; RESULT_CANCELED cancels it. The
 * signature is Base64(HMAC-SHA256(key = the public key string, data = purchase data)) and is
 * checked against the helper's key, so changed data, another key or no key fails verification.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ACTION_PURCHASE = "com.tormebex.googleplay.trivialdrive.util.PURCHASE";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    // The store's side, kept for the process.
    private static boolean deliverNext;
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Map<String, SkuDetails> catalogue = new HashMap<>();

    private final Context context;
    private final String publicKey;
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;
    private String asyncOperation;
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /** For tests only: whether the next purchase flow sells the item (true) or ends unpaid. */
    public static synchronized void deliverNextPurchase(boolean deliver) {
        deliverNext = deliver;
    }

    /** For tests only: lists a product in the store so queries give its SkuDetails. */
    public static synchronized void addProduct(String sku, String price, String currencyCode) {
        try {
            catalogue.put(sku, new SkuDetails(new JSONObject().put("productId", sku).put("type", ITEM_TYPE_INAPP)
                    .put("price", price).put("price_currency_code", currencyCode).toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Always succeeds on the main thread without contacting any service, whereas the Play billing
     * sample's IabHelper binds to the billing service and reports a failure when it is
     * unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Purchases come from the process-wide owned list rather than from the billing service, and
     * moreSubsSkus is not used.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases;
                synchronized (IabHelper.class) {
                    purchases = new ArrayList<>(owned);
                    if (querySkuDetails && moreItemSkus != null) {
                        for (String sku : moreItemSkus) {
                            if (catalogue.containsKey(sku)) {
                                skuDetails.put(sku, catalogue.get(sku));
                            }
                        }
                    }
                }
                flagEndAsync();
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory(purchases));
            }
        });
    }

    /** The listing of a product the last inventory query asked about, or null. */
    public SkuDetails getSkuDetail(String sku) {
        return skuDetails.get(sku);
    }

    /**
     * The sample's IabHelper gets a buy intent from the billing service and starts it with
     * startIntentSenderForResult; here, unless deliverNextPurchase(true) was called first, the
     * listener is told of a user cancel at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        boolean deliver;
        synchronized (IabHelper.class) {
            deliver = deliverNext;
            deliverNext = false;
        }
        if (!deliver) {
            flagEndAsync();
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid: " + sku), null);
            return;
        }
        String purchaseData;
        try {
            purchaseData = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", extraData == null ? "" : extraData)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent screen = new Intent(ACTION_PURCHASE);
        screen.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        screen.putExtra(RESPONSE_INAPP_PURCHASE_DATA, purchaseData);
        screen.putExtra(RESPONSE_INAPP_SIGNATURE, sign(publicKey, purchaseData));
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        try {
            act.startActivityForResult(screen, requestCode);
        } catch (ActivityNotFoundException e) {
            flagEndAsync();
            purchaseListener = null;
            listener.onIabPurchaseFinished(
                    new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Completes a purchase flow this helper started. Returns null for a result that is not its
     * own, a Bundle with "purchaseData" and "dataSignature" for a verified purchase, and an empty
     * Bundle otherwise. The purchase listener is called before this returns.
     */
    public Bundle handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The sample's IabHelper returns a boolean from this method, not a Bundle.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return null;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        Bundle out = new Bundle();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return out;
        }
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // The sample's IabHelper instead checks an RSA signature against the Base64 public
            // key, so a signature made by Play fails this check.
            if (TextUtils.isEmpty(publicKey) || purchaseData == null || signature == null
                    || !signature.equals(sign(publicKey, purchaseData))) {
                listener.onIabPurchaseFinished(
                        new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
                return out;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return out;
            }
            synchronized (IabHelper.class) {
                owned.add(purchase);
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            out.putString("purchaseData", purchaseData);
            out.putString("dataSignature", signature);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return out;
    }

    /**
     * Removes the purchase from the process-wide owned list on the main thread; the sample's
     * IabHelper asks the billing service to consume it on a background thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        post(new Runnable() {
            @Override
            public void run() {
                IabResult result = consume(purchase);
                flagEndAsync();
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        post(new Runnable() {
            @Override
            public void run() {
                List<IabResult> results = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                flagEndAsync();
                listener.onConsumeMultiFinished(purchases, results);
            }
        });
    }

    /**
     * Only marks the helper disposed so that queued answers are dropped; there is no service
     * connection to unbind as in the sample's IabHelper.
     */
    public void dispose() throws IabAsyncInProgressException {
        synchronized (this) {
            if (asyncOperation != null) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                        + asyncOperation + ") is in progress.");
            }
        }
        setupDone = false;
        disposed = true;
        purchaseListener = null;
    }

    private static IabResult consume(Purchase purchase) {
        synchronized (IabHelper.class) {
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getToken().equals(purchase.getToken())) {
                    it.remove();
                    return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                }
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
    }

    private static String sign(String key, String data) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        if (debugLog) {
            Log.d(TAG, "Starting async operation: " + operation);
        }
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    /** Runs an answer on the main thread, unless the helper has been disposed by then. */
    private void post(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }
}
