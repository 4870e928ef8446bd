/*
 * Sends the game's commands as JSON through FrameworkHelper.callSDKFunction from a separate
 * thread, the way the game's GL thread does. The JSON answers the game gets back are read from
 * ShadowFrameworkHelper's recorded calls. @Before launches the app and keeps the login's param.
 * The static helpers answer, game, send, onGlThread and logged are shared with
 * LanguageAndStartTest. The tests cover login persistence, user info, phone login and account
 * switching, extension and share routing, switching the server url, log-only commands, ignored bad
 * input, and the encode/decode round trip.
 */
package com.melsaro.libs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.melsaro.main.AppStart;
import com.melsaro.main.FrameworkHelper;
import com.melsaro.main.ShadowFrameworkHelper;

import gameserver.GameServer;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The game's SDK commands and account queries, sent through FrameworkHelper from a started game. */
@RunWith(RobolectricTestRunner.class)
public class SdkCommandsTest {
    private JSONObject login;

    @Before
    public void start() throws Exception {
        ShadowFrameworkHelper.CALLS.clear();
        AppStart.launch();
        // The answer's param is itself JSON text, so it is parsed a second time.
        login = new JSONObject(answer("login_success_ret").getString("param"));
    }

    /** The answer with that cmd which reached the game (its JSON), waiting for it; null if none came. */
    static JSONObject answer(String cmd) throws Exception {
        // Searches for "cmd":" followed by the text, so it works as a prefix: "setUserInfo_"
        // matches both the success and the failed answer.
        String call = AppStart.awaitCall("\"cmd\":\"" + cmd, 20000);
        if (call == null) {
            return null;
        }
        // A recorded call reads onSDKCallJSFunction(<json>). The name and the closing parenthesis
        // are cut off, so onSDKCallJSFunction({"cmd":"x"}) becomes {"cmd":"x"}.
        return new JSONObject(call.substring("onSDKCallJSFunction(".length(), call.length() - 1));
    }

    /** The game sends a command from its GL thread; it runs when the main looper next idles. */
    static void game(final String json) throws Exception {
        // The join comes before the idle, so the command has been posted by the time the looper
        // runs.
        Thread gl = new Thread(() -> FrameworkHelper.callSDKFunction(json));
        gl.start();
        gl.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Cleared first so answer cannot return an older answer with the same cmd.
     */
    static JSONObject send(String json, String answerCmd) throws Exception {
        ShadowFrameworkHelper.CALLS.clear();
        game(json);
        return answer(answerCmd);
    }

    /** Runs a query on another thread, as the game's GL thread does, while the main looper runs. */
    static <T> T onGlThread(final Callable<T> query) throws Exception {
        // Holds the query's value, or the exception it threw, in place of throwing.
        final Object[] result = new Object[1];
        final Thread gl = new Thread(() -> {
            try {
                result[0] = query.call();
            } catch (Exception e) {
                result[0] = e;
            }
        });
        gl.start();
        // The main looper keeps running while the thread works; with join instead, main-thread
        // work the query waits on would stay unrun until it ended.
        assertTrue(AppStart.idleUntil(() -> !gl.isAlive(), 20000));
        @SuppressWarnings("unchecked") T r = (T) result[0];
        return r;
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initSdkLogsInAGuestThenTheSameUserOnRestart() throws Exception {
        String uid = login.getString("userId");
        assertFalse(uid.isEmpty());
        ShadowFrameworkHelper.CALLS.clear();
        // A second launch in the same test must log the same guest uid back in.
        AppStart.launch();
        assertEquals(uid, new JSONObject(answer("login_success_ret").getString("param")).getString("userId"));
        assertEquals("tyGuest", onGlThread(FrameworkHelper::getLastLoginType));
        assertTrue(onGlThread(FrameworkHelper::hasLocalAccount));
        JSONArray types = new JSONArray(FrameworkHelper.getLoginTypes());
        assertTrue(types.toString(), types.toString().contains("\"tyGuest\"") && types.toString().contains("\"mobile_code\""));
        assertFalse(FrameworkHelper.isSnsAccountByUserId(uid));
    }

    @Test
    public void setUserInfoRenamesTheUserAndAllLocationUsersFiltersEmoji() throws Exception {
        // The name holds a surrogate-pair emoji and a single-char symbol. The answer echoes the
        // name as sent, but allLocationUsers stores "Ali **", one star for each of the two.
        JSONObject ok = send("{\"cmd\":\"setUserInfo\",\"sex\":1,\"name\":\"Ali \uD83D\uDE00\u2600\",\"address\":\"\","
                + "\"trueName\":\"\",\"phoneNumber\":\"\",\"idCardNo\":\"\",\"sdk\":\"tyGuest\"}", "setUserInfo_");
        assertEquals("setUserInfo_success_ret", ok.getString("cmd"));
        assertEquals("Ali \uD83D\uDE00\u2600", new JSONObject(ok.getString("param")).getString("userName"));
        JSONArray users = new JSONArray(FrameworkHelper.allLocationUsers());
        assertEquals(1, users.length());
        assertEquals(login.getString("userId"), users.getJSONObject(0).getString("userId"));
        assertEquals("Ali **", users.getJSONObject(0).getString("userName"));
        // a missing key: nothing is sent
        ShadowFrameworkHelper.CALLS.clear();
        // Only "name" is given, so no answer of any kind reaches the game.
        game("{\"cmd\":\"setUserInfo\",\"name\":\"B\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowFrameworkHelper.CALLS.isEmpty());
    }

    @Test
    public void setUserPreHeadUrlSetsTheAvatar() throws Exception {
        JSONObject ok = send("{\"cmd\":\"setUserPreHeadUrl\",\"url\":\"http://127.0.0.1/a.png\"}", "setUserPreHeadUrl_");
        assertEquals("setUserPreHeadUrl_success_ret", ok.getString("cmd"));
        assertEquals("http://127.0.0.1/a.png", new JSONObject(ok.getString("param")).getString("purl"));
    }

    @Test
    public void registPhoneLogsInByPhoneAndSwitchAccountGoesBackToAStoredUser() throws Exception {
        // Logging in by phone with code 4321 adds a second local user; the same phone with code
        // 0000 fails.
        JSONObject phone = send("{\"cmd\":\"registPhone\",\"phoneNumber\":\"5551234567\",\"code\":\"4321\",\"autoLogin\":true}",
                "registPhone_");
        assertEquals("registPhone_success_ret", phone.getString("cmd"));
        JSONObject phoneUser = new JSONObject(phone.getString("param"));
        assertEquals("5551234567", phoneUser.getString("mobile"));
        assertNotEquals(login.getString("userId"), phoneUser.getString("userId"));
        assertEquals(2, new JSONArray(FrameworkHelper.allLocationUsers()).length());
        assertEquals("registPhone_failed_ret", send("{\"cmd\":\"registPhone\",\"phoneNumber\":\"5551234567\","
                + "\"code\":\"0000\",\"autoLogin\":true}", "registPhone_").getString("cmd"));

        // Switching back by the stored guest's uid succeeds; a uid with no stored user fails.
        JSONObject back = send("{\"cmd\":\"switchAccount\",\"userId\":\"" + login.getString("userId") + "\"}", "switchAccount_");
        assertEquals("switchAccount_success_ret", back.getString("cmd"));
        assertEquals(login.getString("userId"), new JSONObject(back.getString("param")).getString("userId"));
        assertEquals("switchAccount_failed_ret",
                send("{\"cmd\":\"switchAccount\",\"userId\":\"987654321\"}", "switchAccount_").getString("cmd"));
    }

    @Test
    public void checkThirdAccountIsRegisAnswersWhetherTheIdentityHasAnAccount() throws Exception {
        // The guest identity has an account, so param is the string "true"; an unknown type fails.
        JSONObject guest = send("{\"cmd\":\"checkThirdAccountIsRegis\",\"type\":\"tyGuest\"}", "checkThirdAccountIsRegis_");
        assertEquals("checkThirdAccountIsRegis_success_ret", guest.getString("cmd"));
        assertEquals("true", guest.getString("param"));
        assertEquals("checkThirdAccountIsRegis_failed_ret",
                send("{\"cmd\":\"checkThirdAccountIsRegis\",\"type\":\"noSuchType\"}", "checkThirdAccountIsRegis_").getString("cmd"));
    }

    @Test
    public void thirdAppInstallOrNotAnswersInstalled() throws Exception {
        // The app's own package counts as installed, and appCode comes back unchanged.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        JSONObject yes = send("{\"cmd\":\"thirdAppInstallOrNot\",\"packageName\":\"" + pkg + "\",\"scheme\":\"x\",\"appCode\":3}",
                "third_app_install_ret");
        assertTrue(yes.getBoolean("installed"));
        assertEquals(3, yes.getInt("appCode"));
        assertFalse(send("{\"cmd\":\"thirdAppInstallOrNot\",\"packageName\":\"no.such.app\",\"scheme\":\"x\",\"appCode\":3}",
                "third_app_install_ret").getBoolean("installed"));
    }

    @Test
    public void thirdExtendReachesTheExtendSdk() throws Exception {
        JSONObject ok = send("{\"cmd\":\"thirdExtend\",\"sdk\":\"googleplay\",\"param\":{\"a\":1}}", "thirdExtend_");
        assertEquals("thirdExtend_success_ret", ok.getString("cmd"));
        // Success must also lead to a billing-point request on the server; an unknown sdk name
        // fails.
        assertTrue(AppStart.idleUntil(() -> !AppStart.server.received("open/v6/user/getItemBillingPoint").isEmpty(), 20000));
        assertEquals("thirdExtend_failed_ret", send("{\"cmd\":\"thirdExtend\",\"sdk\":\"nope\",\"param\":{}}", "thirdExtend_").getString("cmd"));
    }

    @Test
    public void updateUrlSendsTheNextRequestToTheNewServer() throws Exception {
        int port;
        // Binding port 0 gets a free port, which is released before GameServer binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // a refused url leaves the server in use
        assertEquals("updateUrl_failed_ret", send("{\"cmd\":\"updateUrl\",\"url\":\"not a url\"}", "updateUrl_").getString("cmd"));
        // Checks that the first server still answers after the refused url.
        assertEquals("setUserPreHeadUrl_success_ret",
                send("{\"cmd\":\"setUserPreHeadUrl\",\"url\":\"http://127.0.0.1/a.png\"}", "setUserPreHeadUrl_").getString("cmd"));
        GameServer other = GameServer.start(port);
        try {
            String url = "http://127.0.0.1:" + port + "/";
            assertEquals("updateUrl_success_ret", send("{\"cmd\":\"updateUrl\",\"url\":\"" + url + "\"}", "updateUrl_").getString("cmd"));
            send("{\"cmd\":\"setUserPreHeadUrl\",\"url\":\"http://127.0.0.1/b.png\"}", "setUserPreHeadUrl_");
            // Exactly one avatar request reached the new server after the switch.
            assertEquals(1, other.received("open/v3/user/setUserAvatar").size());
        } finally {
            // In finally, so the url is restored and the other server stopped even if an assert
            // fails.
            send("{\"cmd\":\"updateUrl\",\"url\":\"" + AppStart.URL + "\"}", "updateUrl_");
            other.stop();
        }
    }

    @Test
    public void logOnlyCommandsAndIgnoredInput() throws Exception {
        // A duration of 12.9 is logged as 12, so the logged time keeps only the whole part.
        game("{\"cmd\":\"timerStat\",\"timers\":[{\"event\":\"load\",\"duration\":12.9,\"param\":\"p\"},{\"event\":\"play\",\"duration\":3}]}");
        assertTrue(logged("UMengStatistic", "timer event name is load and time is 12"));
        assertTrue(logged("UMengStatistic", "timer event name is play and time is 3"));
        game("{\"cmd\":\"showForum\",\"url\":\"http://forum\"}");
        assertTrue(logged("SDKCmd", "url:http://forum"));
        game("{\"cmd\":\"sdkShutDown\",\"sdkName\":\"noSuchSdk\"}");
        assertTrue(logged("SDKLog", "no exit sdk : noSuchSdk"));

        // Bad JSON, an unknown command, a shutdown without sdkName and a JSON array are each sent.
        // Only the first two are checked in the log, and none of them may stop later commands from
        // working.
        ShadowFrameworkHelper.CALLS.clear();
        game("{\"cmd\":");
        game("{\"cmd\":\"noSuchCmd\",\"url\":\"x\"}");
        game("{\"cmd\":\"sdkShutDown\"}");
        game("[1,2]");
        assertTrue(logged("SDKManager", "unknown command or bad json: {\"cmd\":"));
        assertTrue(logged("SDKManager", "unknown command or bad json: {\"cmd\":\"noSuchCmd\""));
        // the game keeps working
        assertNotNull(send("{\"cmd\":\"thirdAppInstallOrNot\",\"packageName\":\"a.b\",\"scheme\":\"x\",\"appCode\":1}",
                "third_app_install_ret"));
    }

    @Test
    public void aShareTypeNobodyRegisteredAnswersFailure() throws Exception {
        // Share types that nothing registered answer the failed cmd for both url and picture
        // shares.
        assertEquals("shareUrl_failed_ret", send("{\"cmd\":\"shareUrl\",\"type\":\"noShare\",\"title\":\"t\",\"desc\":\"d\",\"content\":\"c\","
                + "\"url\":\"http://x\"}", "shareUrl_").getString("cmd"));
        assertEquals("sharePic_failed_ret", send("{\"cmd\":\"sharePic\",\"sharePlatform\":\"noShare\",\"type\":\"noShare\",\"title\":\"t\","
                + "\"desc\":\"d\",\"content\":\"c\",\"path\":\"/none.png\"}", "sharePic_").getString("cmd"));
    }

    @Test
    public void nicaiEncodeDecodeRoundTrips() {
        // Mixes accented letters, CJK characters, a surrogate-pair emoji and JSON punctuation, so
        // multi-byte and escape-sensitive characters survive the round trip.
        String text = "Çağrı ğüşİ 中文 \uD83D\uDE00 {\"a\":1}";
        String coded = FrameworkHelper.callNicaiEncode(text);
        assertNotEquals(text, coded);
        assertEquals(text, FrameworkHelper.callNicaiDecode(coded));
    }
}
