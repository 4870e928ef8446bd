/*
 * Covers the stored-login routes that start() takes besides a stored token: a phone login replayed
 * with its stored password, legacy records in the shared Realm holding a phone with a password or
 * a token, and what is cleared when these fail. It also covers reading Facebook user info and
 * switching to a third-party account. write() puts Realm rows in place directly, sns(n) reads
 * loginBySnsId bodies, and otherDeviceLogsIn invalidates the app's stored token.
 */
package com.alritra.alonesdk;

import static com.alritra.alonesdk.AloneApiTest.api;
import static com.alritra.alonesdk.AloneApiTest.count;
import static com.alritra.alonesdk.AloneApiTest.start;
import static com.alritra.alonesdk.AloneLoginErrorsTest.otherDeviceLogsIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alritra.alonesdk.AloneApiTest.Got;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.data.local.legacy.SharedLoginDataWrapper;
import com.alritra.alonesdk.login.IdentityInfo;
import com.facebook.login.LoginManager;
import com.melsaro.main.AppStart;

import io.realm.Realm;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The auto-login's phone + password and legacy routes, and the third-party account calls. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginRoutesTest {
    private static final String BY_TOKEN = "open/v5/user/loginByToken";
    private static final String BY_SNS = "open/v5/user/loginBySnsId";

    /** The n-th loginBySnsId request, between '&'s. */
    private static String sns(int n) {
        return "&" + AppStart.server.received(BY_SNS).get(n) + "&";
    }

    /** Writes a row the app itself does not write (an older version's, or a changed password). */
    private static void write(Realm realm, final Object row) {
        try {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(row));
        } finally {
            realm.close();
        }
    }

    @Test
    public void phoneLoginWithoutTokenTakesThePasswordRoute() throws Exception {
        long guest = start();
        HashMap<String, String> phone = new HashMap<>();
        phone.put("phone", "5557654321");
        phone.put("code", "2468");
        phone.put("auto", "true");
        Got<IdentityInfo> id = new Got<>();
        // Builds a mobile_code identity from the phone, the code and the auto flag.
        api().getIdentity("mobile_code", phone, id);
        Got<LoginInfo> login = new Got<>();
        api().loginByIdentity(start[0], id.await().r.data, login);
        long uid = login.await().r.data.userId;
        // The phone login creates a user separate from the guest.
        assertNotEquals(guest, uid);

        // another device logs in with the phone: the stored token is invalidated (17) and cleaned,
        // then the stored phone and password log the same user in
        otherDeviceLogsIn("mobile:5557654321", "mobile", "5557654321", "code", "2468");
        int tokens = count(BY_TOKEN);
        int sns = count(BY_SNS);
        assertEquals(uid, start());
        assertEquals(tokens + 2, count(BY_TOKEN));
        assertEquals(sns + 1, count(BY_SNS));
        // The password replayed from storage is the 2468 code given at login.
        assertTrue(sns(sns), sns(sns).contains("&mobile=5557654321&") && sns(sns).contains("&pwd=2468&"));

        // again, with a stored password the server refuses: it is cleaned and the start ends in guest
        otherDeviceLogsIn("mobile:5557654321", "mobile", "5557654321", "code", "2468");
        Realm realm = Realm.getDefaultInstance();
        AloneLoginDataWrapper row = realm.where(AloneLoginDataWrapper.class).equalTo("id", String.valueOf(uid)).findFirst();
        row.setPwd("wrong");
        write(realm, row);
        sns = count(BY_SNS);
        // A refused stored password leads to two sns requests, first the phone with pwd=wrong and
        // then the guest, and start() ends on the guest.
        assertEquals(guest, start());
        assertEquals(sns + 2, count(BY_SNS));
        assertTrue(sns(sns), sns(sns).contains("&pwd=wrong&"));
        assertTrue(sns(sns + 1).contains("&snsId=guest%3A"));
        // The phone user's entry stays in the list, second, with its pwd and token cleared to
        // empty strings.
        JSONObject stored = new JSONArray(api().getLoginDataSync(true)).getJSONObject(1);
        assertEquals(String.valueOf(uid), stored.getString("id"));
        assertEquals("", stored.getString("pwd"));
        assertEquals("", stored.getString("token"));
    }

    @Test
    public void legacyRecordWithPhoneLogsInByPasswordOrToken() throws Exception {
        // A legacy row for id 900 holding a phone and a password but no token.
        write(Realm.getInstance(DataManager.get().getSharedConfig()),
                new SharedLoginDataWrapper("900", "5550001111", "secret", "", 1));
        int sns = count(BY_SNS);
        long uid = start();
        assertEquals(sns + 1, count(BY_SNS));
        // With only this row, the start sends one sns login carrying the legacy phone and
        // password.
        assertTrue(sns(sns), sns(sns).contains("&mobile=5550001111&") && sns(sns).contains("&pwd=secret&"));

        // without the app's own record, a legacy record with a phone and a token logs in by the token
        JSONArray stored = new JSONArray(api().getLoginDataSync(true));
        String token = null;
        for (int i = 0; i < stored.length(); i++) {
            if (String.valueOf(uid).equals(stored.getJSONObject(i).getString("id"))) {
                token = stored.getJSONObject(i).getString("token");
            }
        }
        Got<Void> forgotten = new Got<>();
        // Removing the app's own record leaves the legacy row as the only source, which is then
        // rewritten to hold the token instead of the password.
        api().removeLoginData(String.valueOf(uid), forgotten);
        assertEquals(13, forgotten.await().r.code);
        write(Realm.getInstance(DataManager.get().getSharedConfig()),
                new SharedLoginDataWrapper("900", "5550001111", "", token, 1));
        int tokens = count(BY_TOKEN);
        assertEquals(uid, start());
        assertEquals(tokens + 1, count(BY_TOKEN));
        // The token alone logs the same user in: one more token request and no new sns request.
        assertEquals(sns + 1, count(BY_SNS));

        // without the app's own record, a wrong legacy password is cleaned and the start ends in guest
        Got<Void> removed = new Got<>();
        api().removeLoginData(String.valueOf(uid), removed);
        assertEquals(13, removed.await().r.code);
        write(Realm.getInstance(DataManager.get().getSharedConfig()),
                new SharedLoginDataWrapper("900", "5550001111", "wrong", "", 1));
        // A wrong legacy password ends in a different user, and since the first baseline three sns
        // requests have been sent: the earlier password login, the wrong password and the guest
        // login.
        assertNotEquals(uid, start());
        assertEquals(sns + 3, count(BY_SNS));
        assertTrue(sns(sns + 1), sns(sns + 1).contains("&pwd=wrong&"));
        assertTrue(sns(sns + 2).contains("&snsId=guest%3A"));
    }

    @Test
    public void snsUserInfoAndSwitchThirdAccount() {
        long guest = start();
        ShadowActivity screen = shadowOf(start[0]);
        // The same screen answer is reused for both Facebook screens in this test.
        Intent user = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-21").putExtra(LoginManager.EXTRA_TOKEN, "fbtok21");

        Got<HashMap<String, String>> info = new Got<>();
        api().getSnsUserInfo("facebook", info);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, user);
        // The user info comes back with code 21, as a map holding the sns type, the id and the
        // token.
        assertEquals(21, info.await().r.code);
        assertEquals("fb", info.r.data.get("snsType"));
        assertEquals("fb-21", info.r.data.get("indentity"));
        assertEquals("fbtok21", info.r.data.get("snsToken"));
        Got<HashMap<String, String>> nobody = new Got<>();
        // An unregistered type fails with status 1 and code 22 without showing a screen.
        api().getSnsUserInfo("nobody", nobody);
        assertEquals(1, (int) nobody.await().status);
        assertEquals(22, nobody.r.code);

        // no switch-account SDK is registered for facebook: it logs in by that type
        int sns = count(BY_SNS);
        Got<LoginInfo> sw = new Got<>();
        api().switchThirdAccount("facebook", new HashMap<String, String>(), sw);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, user);
        assertEquals(15, sw.await().r.code);
        long fb = sw.r.data.userId;
        assertNotEquals(guest, fb);
        // The request carries snsId fb:fb-21, URL-encoded as fb%3Afb-21.
        assertTrue(sns(sns), sns(sns).contains("&snsId=fb%3Afb-21&"));

        Got<LoginInfo> cancelled = new Got<>();
        api().switchThirdAccount("facebook", new HashMap<String, String>(), cancelled);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancelling fails with status 1 and code 16, and the refresh shows the Facebook user is
        // still current.
        assertEquals(1, (int) cancelled.await().status);
        assertEquals(16, cancelled.r.code);
        Got<UserListInfo> list = new Got<>();
        api().refreshUserInfo(list);
        assertEquals(fb, list.await().r.data.userList.get(0).userId);
    }
}
