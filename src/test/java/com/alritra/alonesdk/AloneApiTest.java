package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.data.server.ApiAdapter;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.login.AloneLoginManager;
import com.alritra.alonesdk.login.IdentityInfo;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melsaro.main.AppStart;
import com.melsaro.main.GameActivity;
import com.melsaro.main.ShadowFrameworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** AloneSdk.getAloneApi() as the app starts it, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AloneApiTest {

    /** One callback's answer. */
    static class Got<T> implements Callback<T> {
        /**
         * Stays null until the callback runs, which is what await polls for; volatile so a write
         * made on the callback's thread is seen by the waiting thread.
         */
        volatile Integer status;
        volatile Response<T> r;

        @Override
        public void call(int status, Response<T> response) {
            // The response is stored before the status: since status is volatile and written last,
            // a reader that sees a non-null status also sees r.
            r = response;
            this.status = status;
        }

        /**
         * Waits up to a 20000 limit for the answer and returns this, so a test can chain it as in
         * list.await().status.
         */
        Got<T> await() {
            assertTrue("no answer", AppStart.idleUntil(() -> status != null, 20000));
            return this;
        }
    }

    static AloneApi api() {
        return AloneSdk.getAloneApi();
    }

    /** Starts (or restarts) the app and gives the uid of the login answer that reaches the game. */
    static long start() {
        // Clearing the recorded framework calls first keeps an earlier launch's login_success_ret
        // from being matched.
        ShadowFrameworkHelper.CALLS.clear();
        // Keeps the launched GameActivity so tests can pass it to calls that need an activity and
        // can shadow it to answer started screens.
        start[0] = AppStart.launch();
        String call = AppStart.awaitCall("login_success_ret", 20000);
        assertNotNull("no login answer", call);
        // An optional backslash before each quote lets the pattern match both plain JSON and JSON
        // escaped inside a string; for example \"userId\":10001 yields 10001.
        Matcher m = Pattern.compile("\\\\?\"userId\\\\?\":(\\d+)").matcher(call);
        assertTrue(call, m.find());
        return Long.parseLong(m.group(1));
    }

    /**
     * A one-element array serves as a mutable static slot for the most recent launch.
     */
    static final GameActivity[] start = new GameActivity[1];

    /**
     * Tests take this count before an action and compare it afterwards, so requests left over from
     * earlier tests don't matter.
     */
    static int count(String path) {
        return AppStart.server.received(path).size();
    }

    @Test
    public void a_configFallsBackRefusesAndUpdates() {
        AloneConfig c = AloneSdk.getConfigs();
        // The configured defaults are checked before any launch.
        assertEquals("http://127.0.0.1:18080/", c.getServer());
        assertEquals("9999", c.getAppId());
        assertTrue(c.getClientId().startsWith("Android_5.120_tyGuest"));
        // The empty string, the text "null" and a null reference must each be refused with
        // IllegalArgumentException, leaving the server address unchanged.
        for (String bad : new String[]{"", "null", null}) {
            try {
                c.setServer(bad);
                fail("server " + bad + " taken");
            } catch (IllegalArgumentException expected) {
            }
        }
        assertEquals("http://127.0.0.1:18080/", c.getServer());
        start();
        // without the trailing slash, as the game's updateUrl may send it
        c.updateServer(AppStart.URL.substring(0, AppStart.URL.length() - 1));
        // updateServer restores the trailing slash, so the result equals AppStart.URL.
        assertEquals(AppStart.URL, c.getServer());
        Got<UserListInfo> list = new Got<>();
        api().refreshUserInfo(list);
        // The refresh must answer with status 0 through the updated address.
        assertEquals(0, (int) list.await().status);
    }

    @Test
    public void b_loginRestartAndStoredLogins() throws Exception {
        // Taking the count before start() lets the next check prove that the launch sent exactly
        // one sns login.
        int sns = count("open/v5/user/loginBySnsId");
        long uid = start();
        assertEquals(sns + 1, count("open/v5/user/loginBySnsId"));
        // Index sns is the first request after the earlier count; %3A is the URL-encoded colon, so
        // the snsId starts with guest:.
        assertTrue(AppStart.server.received("open/v5/user/loginBySnsId").get(sns).contains("snsId=guest%3A"));
        assertTrue(api().getLoginDataSync(true).contains("\"" + uid + "\""));
        // The guest info is a JSON object keyed by uid string, and the guest's entry must hold a
        // non-empty password.
        String pwd = new JSONObject(DataManager.get().getGuestInfo()).getString(String.valueOf(uid));
        assertFalse(pwd.isEmpty());

        // restart: the stored token logs the same user in
        int tokens = count("open/v5/user/loginByToken");
        assertEquals(uid, start());
        assertEquals(sns + 1, count("open/v5/user/loginBySnsId"));
        // The restart adds one token login and no sns login.
        assertEquals(tokens + 1, count("open/v5/user/loginByToken"));
        // a token login and a user list refresh end their streams, as the other requests do
        JSONObject stored = new JSONArray(api().getLoginDataSync(true)).getJSONObject(0);
        // Rebuilds a TokenInfo from the first stored entry's token and type fields.
        TokenInfo token = new TokenInfo(stored.getString("token"), stored.getString("type"), true);
        // An array lets the lambdas increment the counter; only onComplete increments it, so
        // reaching 2 shows that both streams completed, not merely emitted.
        final int[] completed = {0};
        AloneLoginManager.get().loginByTokenAndSync(token).subscribe(r -> { }, e -> { }, () -> completed[0]++);
        AloneLoginManager.get().refreshUserInfo().subscribe(r -> { }, e -> { }, () -> completed[0]++);
        assertTrue(AppStart.idleUntil(() -> completed[0] == 2, 20000));

        Got<String> data = new Got<>();
        // The asynchronous form returns the same stored data, with code 11.
        api().getLoginData(true, data);
        assertEquals(11, data.await().r.code);
        assertTrue(data.r.data.contains("\"" + uid + "\""));

        Got<Void> removed = new Got<>();
        // The first removal answers 13 and leaves the stored list as "[]"; removing the same uid
        // again answers 14.
        api().removeLoginData(String.valueOf(uid), removed);
        assertEquals(13, removed.await().r.code);
        assertEquals("[]", api().getLoginDataSync(true));
        Got<Void> again = new Got<>();
        api().removeLoginData(String.valueOf(uid), again);
        assertEquals(14, again.await().r.code);

        // restart: nothing stored, so the guest logs in again
        assertEquals(uid, start());
        // This start sends a second guest sns login but returns the same uid, because the guest
        // identity still maps to that user.
        assertEquals(sns + 2, count("open/v5/user/loginBySnsId"));
    }

    @Test
    public void c_thirdPartyAccounts() {
        long guest = start();
        GameActivity game = start[0];
        // The shadow records the activities started for a result, so the test can answer the
        // Facebook and Google screens itself.
        ShadowActivity screen = shadowOf(game);

        Got<IdentityInfo> fb = new Got<>();
        api().getIdentity("facebook", new HashMap<String, String>(), fb);
        ShadowActivity.IntentForResult login = screen.getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        // Answers the login screen with a user id and token, as the Facebook SDK would.
        screen.receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-7").putExtra(LoginManager.EXTRA_TOKEN, "fbtok"));
        assertEquals(3, fb.await().r.code);
        // The SDK name facebook is reported with the sns type fb, and the user id comes back in
        // the indentity field.
        assertEquals("fb", fb.r.data.snsType);
        assertEquals("fb-7", fb.r.data.indentity);

        Got<Boolean> exists = new Got<>();
        api().checkIdentity(fb.r.data, exists);
        // Before the first login the identity is unknown; after loginByIdentity it exists, which
        // shows the login created the account.
        assertEquals(Boolean.FALSE, exists.await().r.data);

        Got<LoginInfo> fbLogin = new Got<>();
        api().loginByIdentity(game, fb.r.data, fbLogin);
        assertEquals(0, fbLogin.await().r.code);
        long fbUid = fbLogin.r.data.userId;
        // A new third-party identity gets its own user, distinct from the guest.
        assertNotEquals(guest, fbUid);
        Got<Boolean> existsNow = new Got<>();
        api().checkIdentity(fb.r.data, existsNow);
        assertEquals(Boolean.TRUE, existsNow.await().r.data);

        Got<IdentityInfo> google = new Got<>();
        api().getIdentity("google", new HashMap<String, String>(), google);
        ShadowActivity.IntentForResult signIn = screen.getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());
        screen.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-9").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gtok"));
        assertEquals(3, google.await().r.code);
        assertEquals("google", google.r.data.snsType);

        Got<LoginInfo> bound = new Got<>();
        // Binding Google to the current Facebook user answers 17 and keeps that user's uid;
        // afterwards the Google identity is known.
        api().bindSns(String.valueOf(fbUid), google.r.data, bound);
        assertEquals(17, bound.await().r.code);
        assertEquals(fbUid, bound.r.data.userId);
        Got<Boolean> googleExists = new Got<>();
        api().checkIdentity(google.r.data, googleExists);
        assertEquals(Boolean.TRUE, googleExists.await().r.data);
        Got<LoginInfo> foreign = new Got<>();
        // Binding to the guest, which is not the current login, fails with status 1, code 18 and
        // the login_status_not_match text.
        api().bindSns(String.valueOf(guest), google.r.data, foreign);
        assertEquals(1, (int) foreign.await().status);
        assertEquals(18, foreign.r.code);
        assertEquals(AloneSdk.getConfigs().getLangContent().get("login_status_not_match"), foreign.r.msg);
        // Checking for non-null ensures the equality above did not pass by comparing null with
        // null.
        assertNotNull(foreign.r.msg);

        Got<LoginInfo> back = new Got<>();
        // Switching to a stored uid answers 15 with that user; an unknown uid fails with status 1
        // and code 16.
        api().switchAccount(String.valueOf(guest), back);
        assertEquals(15, back.await().r.code);
        assertEquals(guest, back.r.data.userId);
        Got<LoginInfo> unknown = new Got<>();
        api().switchAccount("424242", unknown);
        assertEquals(1, (int) unknown.await().status);
        assertEquals(16, unknown.r.code);

        Got<UserListInfo> list = new Got<>();
        api().refreshUserInfo(list);
        // After the switch, the refreshed list puts the guest first.
        assertEquals(guest, list.await().r.data.userList.get(0).userId);
        String stored = api().getLoginDataSync(true);
        assertTrue(stored.contains("\"" + guest + "\"") && stored.contains("\"" + fbUid + "\""));

        // by SDK name: exit leaves the Facebook session, logout ends it
        api().exitGame("facebook");
        assertNotNull(AccessToken.getCurrentAccessToken());
        api().logoutAccount("facebook");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void d_profileAndLanguage() throws Exception {
        long uid = start();
        Got<LoginInfo> avatar = new Got<>();
        // Setting the avatar by URL answers 30 and echoes the URL in purl.
        api().setAvatar("http://img.test/a.png", avatar);
        assertEquals(30, avatar.await().r.code);
        assertEquals("http://img.test/a.png", avatar.r.data.purl);

        // The 400 by 400 image of opaque noise, seeded for repeatability, compresses poorly, so
        // the PNG stays large and the under 5 KB check below can pass only if the SDK scales or
        // recompresses the upload.
        File png = new File(start[0].getFilesDir(), "head.png");
        Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // OR-ing 0xff000000 makes every pixel fully opaque.
                bmp.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Got<LoginInfo> upload = new Got<>();
        api().uploadAvatar(png.getAbsolutePath(), upload);
        assertEquals(30, upload.await().r.code);
        List<String> sent = AppStart.server.received("open/v3/user/setUserAvatar");
        String data = null;
        // Reads the data parameter from the last setUserAvatar body, URL-decodes it, and then
        // decodes it as MIME Base64, which tolerates line breaks.
        for (String pair : sent.get(sent.size() - 1).split("&")) {
            if (pair.startsWith("data=")) {
                data = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        byte[] jpeg = java.util.Base64.getMimeDecoder().decode(data);
        assertTrue("sent " + jpeg.length + " bytes", jpeg.length < 5 * 1024);
        // The bytes 0xFF 0xD8 open every JPEG file, so the PNG was sent re-encoded as JPEG.
        assertEquals((byte) 0xff, jpeg[0]);
        assertEquals((byte) 0xd8, jpeg[1]);
        // The returned URL contains avatar/ followed by the user's uid.
        assertTrue(upload.r.data.purl.contains("avatar/" + uid));

        HashMap<String, String> fields = new HashMap<>();
        fields.put("name", "Ana");
        Got<LoginInfo> info = new Got<>();
        // Sending a name field answers 34 and returns the new userName.
        api().setUserInfo("tr", fields, info);
        assertEquals(34, info.await().r.code);
        assertEquals("Ana", info.r.data.userName);

        Got<String> set = new Got<>();
        api().setLocaleLanguage(start[0], "en", set);
        assertEquals(0, (int) set.await().status);
        // After the switch, the language table gives the English text for login_failed.
        assertEquals("Login failed", AloneSdk.getConfigs().getLangContent().get("login_failed"));
        List<String> infos = AppStart.server.received("open/v3/user/setUserInfo");
        // Wrapping the body in '&' makes the check match a whole parameter at any position, so
        // lang=en counts but lang=ens would not.
        assertTrue(("&" + infos.get(infos.size() - 1) + "&").contains("&lang=en&"));
        Got<String> get = new Got<>();
        api().getLocaleLanguage(start[0], get);
        assertEquals(0, (int) get.await().status);
        // The language read back is the one just set.
        assertEquals("en", get.r.data);
    }

    @Test
    public void e_aFailedRequestGoesToTheBackupAddress() {
        AppStart.serverUp();
        String path = "open/v5/user/getUserInfo";
        int before = count(path);
        final String[] got = new String[1];
        // The primary address is port 1 on localhost, where the connection fails. With no retries,
        // the answer must come from the backup address, which the count confirms by exactly one
        // more getUserInfo request.
        ApiAdapter.Builder.anApiAdapter().withMap(new HashMap<String, String>())
                .withUrl("http://127.0.0.1:1/" + path)
                .withBackup(new ArrayList<>(Arrays.asList(AppStart.URL + path)))
                .withRetryTimes(0)
                .withApi(ApiUtil.getRetrofit(false).create(ApiHelper.Api.class))
                .build().get().subscribe(answer -> got[0] = answer, e -> got[0] = "error " + e);
        assertTrue(AppStart.idleUntil(() -> got[0] != null, 20000));
        // Passing got[0] as the message shows the error text if the request failed.
        assertFalse(got[0], got[0].startsWith("error"));
        assertEquals(before + 1, count(path));
    }
}
