/*
 * Covers the locale commands and the user-country request after a guest login, then a launch from
 * a local notification. AlarmReceiver receives the notification broadcast and starts the game with
 * a "startByPush" extra set to the notification key. After hideSplashView the game then gets a
 * start_by_push call. Answers are awaited and parsed with SdkCommandsTest.answer.
 */
package com.melsaro.libs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melsaro.framework.util.AlarmReceiver;
import com.melsaro.framework.util.TYNotificationManager;
import com.melsaro.main.AppStart;
import com.melsaro.main.FrameworkHelper;
import com.melsaro.main.GameActivity;
import com.melsaro.main.ShadowFrameworkHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Language calls, the user's country and the start type of a launch from a notification. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndStartTest {

    @Test
    public void localeLanguageIsReadAndSetAndTheCountrySent() throws Exception {
        AppStart.launch();
        assertNotNull(SdkCommandsTest.answer("login_success_ret"));
        // Cleared so answer finds the locale answer and not the login one.
        ShadowFrameworkHelper.CALLS.clear();
        FrameworkHelper.sdkGetLocaleLanguage();
        assertEquals("getLocaleLanguage_success_ret", SdkCommandsTest.answer("getLocaleLanguage_").getString("cmd"));

        FrameworkHelper.sdkSetLocaleLanguage("tr");
        JSONObject set = SdkCommandsTest.answer("setLocaleLanguage_");
        assertEquals("setLocaleLanguage_success_ret", set.getString("cmd"));
        assertEquals("tr", set.getString("param"));

        // Counted before the call; the country must cause at least one more setUserInfo request.
        final int before = AppStart.server.received("open/v3/user/setUserInfo").size();
        FrameworkHelper.sdkSetUserCountry();
        assertTrue(AppStart.idleUntil(() -> AppStart.server.received("open/v3/user/setUserInfo").size() > before, 20000));
    }

    @Test
    public void aLaunchFromANotificationTellsTheGameAfterTheSplash() throws Exception {
        GameActivity game = AppStart.launch();
        assertNotNull(SdkCommandsTest.answer("login_success_ret"));
        // A normal launch: once the splash is hidden, the start type is empty and no start_by_push
        // call is made.
        FrameworkHelper.hideSplashView();
        // Runs whatever hideSplashView posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FrameworkHelper.getStartType().isEmpty());
        assertFalse(ShadowFrameworkHelper.CALLS.toString().contains("start_by_push"));

        // the game is gone; the user taps a local notification
        game.finish();
        Application app = RuntimeEnvironment.getApplication();
        // An explicit intent to AlarmReceiver with the notification action and the key
        // "daily_gift", as a tapped local notification would send.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class)
                .setAction(TYNotificationManager.NOTIFICATION_NOTIFICATION_ACTION).putExtra("key", "daily_gift"));
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application's shadow, because the receiver starts the game outside any
        // activity.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("daily_gift", open.getStringExtra("startByPush"));
        ShadowFrameworkHelper.CALLS.clear();
        // Calls are cleared first, so awaitCall sees only this new launch. The push start is
        // reported only after hideSplashView.
        Robolectric.buildActivity(GameActivity.class, open).setup();
        FrameworkHelper.hideSplashView();
        String call = AppStart.awaitCall("start_by_push", 20000);
        assertNotNull(call);
        assertTrue(call, call.contains("\"param\":\"daily_gift\""));
    }
}
