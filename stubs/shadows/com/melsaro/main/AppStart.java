// Starts the app under Robolectric (the Android host here), the way a user starts it: the game
// server stand-in up, AppContext created from the manifest, EnterActivity launched as the launcher
// does, the permissions allowed, GameActivity up with its splash. The log, with every call that
// reaches the native game's stand-in, goes to standard output. Run it with the README's command;
// the tests start the app through launch() too.
package com.melsaro.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.alritra.alonesdk.AloneSdk;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** 18080 is where ty_server_url and client_config.json point; another port is set through AloneConfig. */
    public static final int PORT = Integer.getInteger("gameserver.port", 18080);
    public static final String URL = "http://127.0.0.1:" + PORT + "/";
    public static GameServer server;

    @BeforeClass
    public static void serverUp() {
        ShadowLog.stream = System.out;
        if (server == null) {
            server = GameServer.start(PORT);
        }
    }

    /** The launcher's start: EnterActivity, the permission request allowed, then GameActivity. */
    public static GameActivity launch() {
        serverUp();
        if (PORT != 18080) {
            AloneSdk.getConfigs().setServer(URL);
        }
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowActivity shadow = shadowOf(enter);
        String[] asked = {"android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            asked = request.requestedPermissions;
        }
        // the user taps "allow"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        enter.onRequestPermissionsResult(request != null ? request.requestCode : 98, asked, granted);
        Intent next = shadow.getNextStartedActivity();
        while (next != null && !new Intent(enter, GameActivity.class).filterEquals(next)) {
            next = shadow.getNextStartedActivity(); // the permission screen started before
        }
        if (next == null) {
            // a second launcher instance in this process finishes at once; the game is started as it started it
            next = new Intent(enter, GameActivity.class);
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        if (PORT != 18080) {
            AloneSdk.getConfigs().setBiLogServer(URL);
        }
        return game;
    }

    /**
     * The user's answer to the activity's last permission request, delivered as Android delivers it:
     * as the permission screen's result (so the activity may ask again from the callback).
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(asked),
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Runs the main looper (where answers are delivered) until the condition holds or time runs out. */
    public static boolean idleUntil(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The first call to the game that contains the text, waiting for it; null if none came. */
    public static String awaitCall(final String text, long millis) {
        final String[] found = new String[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (ShadowFrameworkHelper.CALLS) {
                    for (String c : ShadowFrameworkHelper.CALLS) {
                        if (c.contains(text)) {
                            found[0] = c;
                            return true;
                        }
                    }
                }
                return false;
            }
        }, millis);
        return found[0];
    }

    /** The engine's frame layout, which holds the GL view and the splash while it shows. */
    public static ViewGroup frame(GameActivity game) {
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void start() {
        GameActivity game = launch();
        String login = awaitCall("login_", 20000);
        System.out.println("=== GameActivity up: " + !game.isFinishing() + ", splash shown: "
                + (frame(game).getChildCount() > 1));
        System.out.println("=== calls that reached the native game's stand-in:");
        for (String call : ShadowFrameworkHelper.CALLS) {
            System.out.println("    " + call);
        }
        System.out.println("=== login answer: " + login);
    }
}
