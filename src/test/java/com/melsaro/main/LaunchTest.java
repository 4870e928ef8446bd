/*
 * Drives the app along the path the manifest starts: the launcher activity requesting permissions
 * and handing over to GameActivity, the game's first-run cleanup and splash, lifecycle calls
 * forwarded to registered third-party SDK hooks alongside the screen wake lock, and network
 * broadcasts reaching the game. NAME_ASCENDING runs the tests in the order of their a_ to d_
 * prefixes. The local server from AppStart.serverUp is started once and serves every test, and
 * answers from the game are read with AppStart.awaitCall, given a text fragment and a wait in
 * milliseconds.
 */
package com.melsaro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ImageView;

import com.alritra.alonesdk.AloneObserverable;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.melsaro.framework.util.SystemInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

/** The app as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaunchTest {

    /**
     * Runs once before all tests in the class.
     */
    @BeforeClass
    public static void up() {
        AppStart.serverUp();
    }

    /**
     * The most recently created wake lock is the game's screen lock.
     */
    private static PowerManager.WakeLock lock() {
        return ShadowPowerManager.getLatestWakeLock();
    }

    @Test
    public void a_launcherAsksStartsGameAndFinishes_secondInstanceFinishesAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        // The SDK must be pointed at the local server before the game it starts comes up.
        AloneSdk.getConfigs().setServer(AppStart.URL);

        ActivityController<EnterActivity> first = Robolectric.buildActivity(EnterActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        EnterActivity enter = first.get();
        ShadowActivity shadow = shadowOf(enter);
        // The launcher asks for three permissions; the shadow records the request as a started
        // activity with the permissions action, and nothing else is started while the answer is
        // pending.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                Arrays.asList(asked.requestedPermissions));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertFalse(enter.isFinishing());

        // Once permission is granted, the launcher starts the game and finishes itself.
        AppStart.answerPermissions(enter, true); // the user taps "allow"
        Intent next = shadow.getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(enter.isFinishing());

        // the game the launcher started comes up and the SDK that AppContext started logs the guest in
        Robolectric.buildActivity(GameActivity.class, next).setup();
        // The wait is long because the guest login is a round trip to the local server.
        assertNotNull(AppStart.awaitCall("login_success_ret", 20000));

        // a second launcher instance in this process finishes at once and starts nothing
        EnterActivity again = Robolectric.buildActivity(EnterActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        // once Android has destroyed the finished launcher, launching again starts the game again
        first.pause().stop().destroy();
        EnterActivity relaunch = Robolectric.buildActivity(EnterActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void b_gameComesUpWithSplashConfigAndOneCleanupPerVersion() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File oldGame = new File(files, "games/old/main.js");
        File oldVersion = new File(files, "version/v.txt");
        // Old game content and an old version directory are planted before the first launch of
        // this version.
        assertTrue(oldGame.getParentFile().mkdirs() && oldGame.createNewFile());
        assertTrue(oldVersion.getParentFile().mkdirs() && oldVersion.createNewFile());

        GameActivity game = AppStart.launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        // The first launch of this version removes the old content and the version directory, then
        // leaves a marker file named for the version.
        assertFalse(oldGame.exists());
        assertFalse(oldVersion.getParentFile().exists());
        assertTrue(new File(files, "5.120_5120.version").exists());
        // the splash lies over the game view in the frame layout
        assertEquals(2, AppStart.frame(game).getChildCount());
        assertTrue(AppStart.frame(game).getChildAt(1) instanceof ImageView);

        // The system info reaches the game as JSON, whose spacing is matched literally.
        String info = AppStart.awaitCall("onInitSystemInfo(", 5000);
        assertNotNull(info);
        assertTrue(info, info.contains("\"hallId\": 9999") && info.contains("\"product\": \"okey101\""));
        // SystemInfo holds the same configuration the game received.
        assertEquals("Android_5.120_tyGuest,facebook.googleplay.0-hall9999.googleplay.international",
                SystemInfo.getInstance().getClientId());
        assertEquals("okey101", SystemInfo.getInstance().getProduct());
        assertEquals(9999, SystemInfo.getInstance().getGameId());

        // the same version does not clean again; a launch from a push keeps its key for the game
        assertTrue(oldGame.getParentFile().mkdirs() && oldGame.createNewFile());
        // The version marker already exists, so this launch leaves the recreated file alone.
        GameActivity pushed = Robolectric.buildActivity(GameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                        .putExtra("startByPush", "push-42")).setup().get();
        assertTrue(oldGame.exists());
        FrameworkHelper.hideSplashView();
        // Hiding the splash removes the image and leaves only the game view.
        assertEquals(1, AppStart.frame(pushed).getChildCount());
        String push = AppStart.awaitCall("start_by_push", 5000);
        assertNotNull(push);
        assertTrue(push, push.contains("push-42"));
    }

    /** A third-party SDK as the injector sees it: every call it gets, in order. */
    static class Recorder implements SDKLife, SDKDestroy {
        /**
         * Entries in call order; the recorder is registered after setup, so the creation and first
         * resume calls made during setup never appear.
         */
        final List<String> got = new ArrayList<>();
        public void onApplicationCreate(Application application) { got.add("appCreate"); }
        public void onAttachBaseContext(Context base, Application application) { got.add("attach"); }
        public void onConfigurationChanged(Configuration newConfig) { got.add("config"); }
        public void onActivityCreate(Activity activity) { got.add("create"); }
        public void onResume(Activity activity) { got.add("resume"); }
        public void onPause(Activity activity) { got.add("pause"); }
        public void onActivityResult(ActivityResult r) { got.add("result " + r.requestCode + " " + r.resultCode); }
        public void onActivityDestroy(Activity activity) { got.add("destroy"); }
    }

    @Test
    public void c_lifecycleReachesTheSdksForegroundAndScreenLockFollow() throws Exception {
        AloneSdk.getConfigs().setServer(AppStart.URL);
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = c.get();
        Recorder sdk = new Recorder();
        // Registered only once the activity is already set up and resumed.
        LifeSDKs.get().regist(sdk);
        DestroySDKs.get().regist("recorder", sdk);

        assertTrue(lock().isHeld());
        assertFalse(FrameworkHelper.isForeGround()); // counts as foreground only 2 s after resuming
        // Three seconds pass the 2 s threshold for counting as foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(FrameworkHelper.isForeGround());

        // a result the game does not handle reaches the SDKs (Facebook's login screen answering)
        int login = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        // The result carries a user id and token; the assertion shows it reached the SDKs, because
        // a current access token is now set.
        shadowOf(game).callOnActivityResult(login, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-1").putExtra(LoginManager.EXTRA_TOKEN, "tok-1"));
        assertEquals("tok-1", AccessToken.getCurrentAccessToken().getToken());
        // one the game handles itself (the camera) does not
        shadowOf(game).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertNotNull(AppStart.awaitCall("onFinishOpenCamera(false", 5000));

        // Pausing releases the screen lock and ends the foreground state at once.
        c.pause();
        assertFalse(lock().isHeld());
        assertFalse(FrameworkHelper.isForeGround());
        assertFalse(FrameworkHelper.getIsGameForeGround());
        c.stop().restart().resume();
        assertTrue(lock().isHeld());
        // The observer count is taken before destroy, which is expected to remove exactly one
        // observer.
        int observers = AloneObserverable.getObserverable().countObservers();
        c.pause().stop().destroy();
        assertEquals(observers - 1, AloneObserverable.getObserverable().countObservers());
        assertFalse(lock().isHeld());
        // The expected list has one result, then pause, the resume after restart, pause and
        // destroy.
        assertEquals(Arrays.asList("result " + login + " " + Activity.RESULT_OK, "pause", "resume", "pause",
                "destroy"), sdk.got);
        // Facebook signs out with the activity
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void d_networkChangeReachesTheGameOnceTheFrameworkIsLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is made the connected active network before any broadcast is sent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Before the framework is marked loaded, the broadcast is expected not to reach the game
        // within 500 ms.
        assertNull(AppStart.awaitCall("onNetworkStateChanged", 500));

        FrameworkHelper.enableFrameworkLoaded(); // the game, once its framework is up
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A connected Wi-Fi network is reported as two true values.
        assertEquals("onNetworkStateChanged(true, true)", AppStart.awaitCall("onNetworkStateChanged", 5000));

        // With no active network both values turn false; the fragment includes "(false" so the
        // earlier true report is not matched.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("onNetworkStateChanged(false, false)",
                AppStart.awaitCall("onNetworkStateChanged(false", 5000));
    }
}
