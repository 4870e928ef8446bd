/*
 * Drives the account SDK's failure answers in one ordered test: calls that need a login before
 * anyone has logged in, a rejected token, a cancelled or unregistered third-party login, and
 * stored tokens the server no longer accepts. It reuses AloneApiTest's start(), api(), count() and
 * Got. otherDeviceLogsIn sends a signed loginBySnsId straight to the server over
 * HttpURLConnection, which moves an identity to another login and makes the app's stored token
 * fail on the next start.
 */
package com.alritra.alonesdk;

import static com.alritra.alonesdk.AloneApiTest.api;
import static com.alritra.alonesdk.AloneApiTest.count;
import static com.alritra.alonesdk.AloneApiTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alritra.alonesdk.AloneApiTest.Got;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.login.IdentityInfo;
import com.melsaro.main.AppStart;

import gameserver.GameServer;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The account SDK's error paths, from a process where nobody has logged in yet. */
@RunWith(RobolectricTestRunner.class)
public class AloneLoginErrorsTest {
    private static final String BY_TOKEN = "open/v5/user/loginByToken";
    private static final String BY_SNS = "open/v5/user/loginBySnsId";

    /** Another device logs in with this sns id (and key, value pairs), signing the request as the app does. */
    static void otherDeviceLogsIn(String snsId, String... pairs) throws Exception {
        // A TreeMap sorts the parameters by key, so snsId=guest:x with appId=9999 signs as
        // appId=9999&snsId=guest:x.
        TreeMap<String, String> p = new TreeMap<>();
        p.put("snsId", snsId);
        p.put("appId", "9999");
        for (int i = 0; i < pairs.length; i += 2) {
            p.put(pairs[i], pairs[i + 1]);
        }
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            // The query uses URL-encoded values and a trailing '&', so code can be appended last
            // with no separator.
            query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // The signature is the MD5 of the URL-encoded plain string, not of the query.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                URLEncoder.encode(plain.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as positive, and %032x pads it to 32 hex digits even
        // when it has leading zero nibbles.
        URL url = new URL(AppStart.URL + BY_SNS + "?" + query + "code=" + String.format("%032x", new BigInteger(1, md5)));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // HttpURLConnection's getInputStream throws on an HTTP error status, which fails the test;
        // otherwise the body must report code 0.
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains("\"code\":0"));
        }
    }

    private static String lang(String key) {
        return AloneSdk.getConfigs().getLangContent().get(key);
    }

    @Test
    public void errorPaths() throws Exception {
        // need login: nothing has logged in in this process yet, nothing stored
        Got<UserListInfo> list = new Got<>();
        // With nothing logged in, the refresh fails with status 1 and the no_available_account
        // text.
        api().refreshUserInfo(list);
        assertEquals(1, (int) list.await().status);
        assertEquals(lang("no_available_account"), list.r.msg);
        Got<LoginInfo> avatar = new Got<>();
        api().setAvatar("http://img.test/a.png", avatar);
        // Each refused call answers its own code, and its message joins the call's language entry
        // with need_login.
        assertEquals(29, avatar.await().r.code);
        assertEquals(lang("set_avatar") + lang("need_login"), avatar.r.msg);
        Got<LoginInfo> bind = new Got<>();
        api().bindSns("10001", new IdentityInfo(), bind);
        assertEquals(1, (int) bind.await().status);
        assertEquals(lang("bind_account") + lang("need_login"), bind.r.msg);
        Got<LoginInfo> info = new Got<>();
        api().setUserInfo("", null, info);
        assertEquals(33, info.await().r.code);
        Got<LoginInfo> sw = new Got<>();
        api().switchAccount("10001", sw);
        assertEquals(16, sw.await().r.code);
        assertEquals(lang("switch_account") + lang("need_login"), sw.r.msg);
        // Without this check, two missing entries would make both sides of the message comparisons
        // "nullnull" and pass.
        assertNotNull(lang("need_login"));

        long uid = start();
        // a bad token fails and leaves the current login
        Got<LoginInfo> bad = new Got<>();
        // The bad token fails with status 1 and code 1, and the refresh that follows still lists
        // the same user first.
        api().loginByToken(new TokenInfo("no-such-token", "tyGuest", true), bad);
        assertEquals(1, (int) bad.await().status);
        assertEquals(1, bad.r.code);
        Got<UserListInfo> mine = new Got<>();
        api().refreshUserInfo(mine);
        assertEquals(uid, mine.await().r.data.userList.get(0).userId);

        // the Facebook screen cancelled, a login type nobody registered
        Got<IdentityInfo> cancelled = new Got<>();
        api().getIdentity("facebook", new HashMap<String, String>(), cancelled);
        ShadowActivity screen = shadowOf(start[0]);
        // A cancelled result with no data fails with code 4, and the unregistered type nobody gets
        // the same code without any screen being shown.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, (int) cancelled.await().status);
        assertEquals(4, cancelled.r.code);
        Got<IdentityInfo> nobody = new Got<>();
        api().getIdentity("nobody", new HashMap<String, String>(), nobody);
        assertEquals(1, (int) nobody.await().status);
        assertEquals(4, nobody.r.code);

        // another device takes the guest: the stored token is invalidated (17) and cleaned, so the
        // next start goes straight to guest login
        Got<IdentityInfo> me = new Got<>();
        // The guest's identity, prefixed with guest:, is the sns id the other device uses.
        api().getIdentity("tyGuest", new HashMap<String, String>(), me);
        otherDeviceLogsIn("guest:" + me.await().r.data.indentity);
        int tokens = count(BY_TOKEN);
        int sns = count(BY_SNS);
        assertEquals(uid, start());
        // This start tries the stored token twice, then sends one guest sns login, which returns
        // the same uid.
        assertEquals(tokens + 2, count(BY_TOKEN));
        assertEquals(sns + 1, count(BY_SNS));

        // the server forgets every token (16): the stored one is tried on the first two attempts,
        // the third ends in guest login
        AppStart.server.stop();
        // The new server's request records start empty, so the counts below are totals for this
        // start alone.
        AppStart.server = GameServer.start(AppStart.PORT);
        start();
        assertEquals(3, count(BY_TOKEN));
        assertEquals(1, count(BY_SNS));
    }
}
