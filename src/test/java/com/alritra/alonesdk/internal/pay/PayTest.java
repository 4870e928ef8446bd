/*
 * Exercises the SDK's pay and consume calls and the "googleplay" extension from start to end. Each
 * test launches the game through AppStart and waits for the guest login. It then calls AloneSdk's
 * API and checks two things: the Callback answers, and the requests the local test server
 * recorded. Answers keeps every callback in arrival order, so a step can wait for the n-th one,
 * while awaitReceived and awaitReport poll the server's recorded requests. Request counts are
 * taken before each action, so traffic left over from the launch cannot satisfy an assert.
 */
package com.alritra.alonesdk.internal.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.pay.PayReq;
import com.melsaro.main.AppStart;
import com.melsaro.main.GameActivity;
import com.melsaro.main.ShadowFrameworkHelper;
import com.tormebex.googleplay.trivialdrive.util.IabHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The launched activity, kept so the purchase test can read the activities it started and hand
     * a result back to it.
     */
    private GameActivity game;

    /** Starts the app and waits for the guest login; returns the guest's uid. */
    private String start() {
        // Cleared before launching so awaitCall returns this launch's login answer and not an
        // older recorded call.
        ShadowFrameworkHelper.CALLS.clear();
        game = AppStart.launch();
        String login = AppStart.awaitCall("login_success_ret", 20000);
        assertNotNull("guest login answered", login);
        // Accepts the uid from plain or backslash-escaped JSON text: an optional backslash, a
        // quote, a colon, then an optional backslash and quote before the digits. For text holding
        // userId\":12345, group 1 is 12345.
        Matcher m = Pattern.compile("userId\\\\?\"\\s*:\\s*\\\\?\"?(\\d+)").matcher(login);
        // The login text is the failure message, so a mismatch shows what actually came back.
        assertTrue(login, m.find());
        // the login's own billing setup runs first, as it would before a player reaches the shop
        assertTrue("billing set up", AppStart.idleUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> "-----startSetup----".equals(l.msg)), 20000));
        return m.group(1);
    }

    /**
     * A one-unit "googleiab" request; only the uid and product vary, and every request carries the
     * same cpOrderId "cp-1".
     */
    private static PayReq req(String uid, String prodId) {
        PayReq r = new PayReq();
        r.userId = uid;
        r.prodId = prodId;
        r.prodCount = "1";
        r.payType = "googleiab";
        r.cpOrderId = "cp-1";
        return r;
    }

    /** Calls collected from an AloneApi callback: {status, Response}. */
    private static final class Answers implements Callback<String> {
        /**
         * Each entry is {Integer status, Response}. Entries are never removed, so one Answers can
         * serve several calls in a row and be indexed 1-based.
         */
        final List<Object[]> got = new ArrayList<>();

        @Override
        public void call(int code, Response<String> response) {
            got.add(new Object[]{code, response});
        }

        /**
         * n is 1-based, so await(2) returns got.get(1). If the limit passes first, the assertTrue
         * fails with a message instead of an index error.
         */
        Response<String> await(final int n) {
            AppStart.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return got.size() >= n;
                }
            }, 20000);
            assertTrue("answer " + n + " arrived", got.size() >= n);
            @SuppressWarnings("unchecked")
            Response<String> r = (Response<String>) got.get(n - 1)[1];
            return r;
        }

        /**
         * Does not wait, so call it only after await(n) has seen the n-th answer.
         */
        int status(int n) {
            return (Integer) got.get(n - 1)[0];
        }
    }

    /**
     * Compares against the text in the SDK's loaded language table rather than a fixed string; a
     * missing key fails the test with the key as message.
     */
    private static String lang(String key) {
        String text = (String) AloneSdk.getConfigs().getLangContent().get(key);
        assertNotNull(key, text);
        return text;
    }

    /**
     * Callers pass an earlier count plus one, so only requests made after that count satisfy the
     * wait.
     */
    private static boolean awaitReceived(final String path, final int n) {
        return AppStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppStart.server.received(path).size() >= n;
            }
        }, 20000);
    }

    /**
     * All parts must appear in one and the same report body; parts spread across different bodies
     * do not match. With no parts, any recorded report matches.
     */
    private static boolean awaitReport(final String... parts) {
        return AppStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String body : AppStart.server.received("api/bilog5/report")) {
                    boolean all = true;
                    for (String part : parts) {
                        all &= body.contains(part);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        }, 20000);
    }

    @Test
    public void payUnpaidIsCancelledAndBadRequestsAreRefused() {
        String uid = start();
        // Counts taken before pay, so the asserts below measure only the requests this test
        // causes.
        int orders = AppStart.server.received("open/v5/pay/order").size();
        int cancels = AppStart.server.received("open/v5/pay/cancelorder").size();
        Answers a = new Answers();
        // Nothing is bought here. The test expects status 2 and code 25, exactly one new order
        // request carrying the product, and then a cancel request for that order.
        AloneSdk.getAloneApi().pay(req(uid, "chips_1000"), a);
        Response<String> r = a.await(1);
        assertEquals(2, a.status(1));
        assertEquals(25, r.code);
        List<String> sent = AppStart.server.received("open/v5/pay/order");
        assertEquals(orders + 1, sent.size());
        assertTrue(sent.get(orders), sent.get(orders).contains("prodId=chips_1000"));
        // The cancel can arrive after the callback, so it is awaited rather than read at once.
        assertTrue(awaitReceived("open/v5/pay/cancelorder", cancels + 1));
        String cancel = AppStart.server.received("open/v5/pay/cancelorder").get(cancels);
        assertTrue(cancel, cancel.contains("platformOrderId=GP") && cancel.contains("userId=" + uid));
        // A report with event 100 for this user must also reach the server.
        assertTrue(awaitReport("\"event_id\":100", "\"user_id\":" + uid));

        // Three refusals follow: a uid other than the logged-in one, a null request, and an empty
        // uid.
        AloneSdk.getAloneApi().pay(req("99999999", "chips_1000"), a);
        assertEquals(lang("id_not_match"), a.await(2).msg);
        AloneSdk.getAloneApi().pay(null, a);
        assertEquals("PayReq==null", a.await(3).msg);
        AloneSdk.getAloneApi().pay(req("", "chips_1000"), a);
        assertEquals(lang("id_cannot_null"), a.await(4).msg);
        // i runs from 2 to 4 over the three refusals; each is status 1 and code 24, and await(i)
        // returns at once because those answers already arrived.
        for (int i = 2; i <= 4; i++) {
            assertEquals(1, a.status(i));
            assertEquals(24, a.await(i).code);
        }
        // Still one order more than at the start, so none of the refused requests reached the
        // server.
        assertEquals(orders + 1, AppStart.server.received("open/v5/pay/order").size());
    }

    @Test
    public void payDeliveredWhenTheBillingStandInIsSetToSell() throws Exception {
        String uid = start();
        // Set before pay so it is in place when the purchase flow starts.
        IabHelper.deliverNextPurchase(true);
        Answers a = new Answers();
        AloneSdk.getAloneApi().pay(req(uid, "chips_5000"), a);
        final ShadowActivity shadow = shadowOf(game);
        // A one-element array, so the anonymous Callable can hand the screen it found to the code
        // after the wait.
        final ShadowActivity.IntentForResult[] screen = new ShadowActivity.IntentForResult[1];
        assertTrue("purchase screen started", AppStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call consumes one started entry, so polling moves past other activities
                // until the ACTION_PURCHASE one is found.
                screen[0] = shadow.getNextStartedActivityForResult();
                return screen[0] != null && IabHelper.ACTION_PURCHASE.equals(screen[0].intent.getAction());
            }
        }, 20000));
        // Returns RESULT_OK with the purchase intent itself as data, as if that screen had
        // finished.
        shadow.receiveResult(screen[0].intent, Activity.RESULT_OK, screen[0].intent);
        Response<String> r = a.await(1);
        // Delivery answers status 0 and code 23, with JSON data naming the product, the uid and
        // the charge type.
        assertEquals(0, a.status(1));
        assertEquals(23, r.code);
        JSONObject result = new JSONObject(r.data);
        assertEquals("chips_5000", result.getString("prodId"));
        assertEquals(uid, result.getString("uid"));
        assertEquals("googleiab", result.getString("chargeType"));
        // verified by the server, then consumed in the billing stand-in: the "121" BI event
        assertTrue(awaitReport("\"event_id\":121", result.getString("platformOrderId")));
        // The server's callback request must carry the same platformOrderId the game was given.
        assertTrue(AppStart.server.received("v1/pay/googleiab/callback").get(0)
                .contains("platformOrderId=" + result.getString("platformOrderId")));
    }

    @Test
    public void consumeAnswersTheServersData() throws Exception {
        String uid = start();
        Answers a = new Answers();
        // A known product answers code 26 with the server's data naming the product and the user;
        // an unknown product answers code 27.
        AloneSdk.getAloneApi().consume(req(uid, "diamond_60"), a);
        Response<String> r = a.await(1);
        assertEquals(26, r.code);
        JSONObject data = new JSONObject(r.data);
        assertEquals("diamond_60", data.getString("prodId"));
        assertEquals(uid, data.getString("userId"));
        AloneSdk.getAloneApi().consume(req(uid, "no_such_product"), a);
        assertEquals(27, a.await(2).code);
    }

    @Test
    public void thirdExtendGoogleplayCachesTheBillingPointsAndStartsSetup() {
        start();
        // The preferences file the extension fills; a non-empty "googleplay_key" marks it as
        // cached.
        final SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("googleplay_cache", Context.MODE_PRIVATE);
        Callable<Boolean> cached = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prefs.getString("googleplay_key", "").isEmpty();
            }
        };
        // sent after the login
        assertTrue(AppStart.idleUntil(cached, 20000));
        // Clearing the cache, with a synchronous commit, and the log makes the waits below depend
        // only on the thirdExtend call and not on what the login already did.
        prefs.edit().clear().commit();
        ShadowLog.clear();
        // Counted before the call, so exactly one new billing-point request is expected.
        int before = AppStart.server.received("open/v6/user/getItemBillingPoint").size();
        AloneSdk.getAloneApi().thirdExtend("googleplay", "{}");
        assertTrue(AppStart.idleUntil(cached, 20000));
        assertEquals(before + 1, AppStart.server.received("open/v6/user/getItemBillingPoint").size());
        // The SKUs are cached as one comma-joined string in this order.
        assertEquals("okey101.chips.1000,okey101.chips.5000,okey101.diamond.60",
                prefs.getString("googleplay_sku", ""));
        assertTrue(AppStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the setup done with the key just cached
                boolean cachedKey = false;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKLog")) {
                    // |= keeps the flag once a getCache line with the current key is seen. Only a
                    // startSetup line logged after that line ends the wait. The "-" default cannot
                    // match a cleared key.
                    cachedKey |= item.msg.startsWith("getCache:" + prefs.getString("googleplay_key", "-"));
                    if (cachedKey && item.msg.contains("-----startSetup----")) {
                        return true;
                    }
                }
                return false;
            }
        }, 20000));
    }
}
