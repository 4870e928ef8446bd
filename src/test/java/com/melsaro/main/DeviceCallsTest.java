/*
 * Exercises FrameworkHelper's static device calls inside a launched GameActivity under
 * Robolectric, checking each call's effect through Android shadows: started intents, scheduled
 * alarms, vibrator state, posted notifications and files on disk. Answers the game receives later
 * are looked up with AppStart.awaitCall, given a text fragment and a wait in milliseconds, while
 * count tallies matching entries of ShadowFrameworkHelper.CALLS. Work posted to the paused main
 * looper only runs when a test calls idleFor, so checks on delayed effects follow an idle step.
 * Shadow setup that the launch must see, such as the SIM operator or the accelerometer, is done
 * before AppStart.launch.
 */
package com.melsaro.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Button;

import com.eapoker.okey101.international.R;
import com.melsaro.framework.util.TYNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** FrameworkHelper's device calls as the game makes them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span, so
     * delayed posts such as the 2 s foreground timer fire without real waiting.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts recorded calls whose text contains the fragment, so "onChangeViewMode" matches both
     * onChangeViewMode(1) and onChangeViewMode(0). The list is locked while it is streamed so that
     * a call recorded at the same moment cannot change it mid-count.
     */
    private static long count(String text) {
        synchronized (ShadowFrameworkHelper.CALLS) {
            return ShadowFrameworkHelper.CALLS.stream().filter(c -> c.contains(text)).count();
        }
    }

    @Test
    public void filesUnderTheWritablePath() throws Exception {
        GameActivity game = AppStart.launch();
        // The false argument selects the app's internal files directory; true selects the external
        // files directory, as the next assertion shows.
        String w = FrameworkHelper.getWritablePath(false);
        assertEquals(game.getFilesDir().getPath(), w);
        assertEquals(game.getExternalFilesDir(null).getPath(), FrameworkHelper.getWritablePath(true));
        // Registers 1000 total, 600 free and 512 available blocks for the path; the expected
        // capacity uses only the available count, in MiB: 512 × BLOCK_SIZE / 1048576.
        ShadowStatFs.registerStats(w, 1000, 600, 512);
        assertEquals(512.0 * ShadowStatFs.BLOCK_SIZE / (1024 * 1024), FrameworkHelper.getAvailableCapacity(false), 1e-9);

        assertTrue(FrameworkHelper.createDir(w + "/saves/slot"));
        assertTrue(FrameworkHelper.createFile(w + "/saves/a.txt"));
        // The deep directory does not exist yet, so this passes only if createFile makes missing
        // parent directories, which is why deep appears among the listed names.
        assertTrue(FrameworkHelper.createFile(w + "/saves/deep/b.txt"));
        // Bare names come back rather than paths, in no fixed order, hence the sort before
        // comparing.
        String[] names = FrameworkHelper.listSubFiles(w + "/saves");
        Arrays.sort(names);
        assertArrayEquals(new String[]{"a.txt", "deep", "slot"}, names);
        // The directory is not empty, so the result shows deleteFile removes a whole tree.
        assertTrue(FrameworkHelper.deleteFile(w + "/saves"));
        assertFalse(new File(w + "/saves").exists());

        // The asset is compared with the source copy of the same file, read as UTF-8.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/lang.json")), "UTF-8"),
                FrameworkHelper.readFromResource("lang.json"));
        // harmless mistakes fail cleanly
        assertFalse(FrameworkHelper.createDir(""));
        // A missing asset is expected to give an empty string rather than throw.
        assertEquals("", FrameworkHelper.readFromResource("no/such.json"));
        // no packed resources ship in the assets
        assertEquals("", FrameworkHelper.getResourcesSearchPath());
        // The expectation is tied to whether the APK file exists in this environment, so the check
        // holds either way.
        assertEquals(new File(game.getApplicationInfo().sourceDir).exists(), FrameworkHelper.isRawApkExist());
    }

    @Test
    public void alertReportsTheTappedButton() {
        AppStart.launch();
        // The empty third label leaves that button out; the loop checks all three slots by
        // visibility rather than assuming which slot holds which label.
        FrameworkHelper.showAlert("Table", "Leave the table?", "Stay", "Leave", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Button leave = null;
        int shown = 0;
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            Button b = dialog.getButton(which);
            if (b.getVisibility() == android.view.View.VISIBLE) {
                shown++;
                if ("Leave".contentEquals(b.getText())) {
                    leave = b;
                }
            }
        }
        // Exactly two buttons are visible, and Leave, the second label passed, is expected to be
        // reported as index 1.
        assertEquals(2, shown);
        leave.performClick();
        assertNotNull(AppStart.awaitCall("onClickedAlertButton(1)", 5000));
    }

    @Test
    public void systemInfo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before launch; the game is expected to report this operator as carrierType 2.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        GameActivity game = AppStart.launch();
        JSONObject info = new JSONObject(FrameworkHelper.gatherStaticSysInfo());
        assertEquals("android", info.getString("os"));
        assertEquals(2, info.getInt("carrierType"));
        // Only the presence of the ids is checked, since their values vary per run.
        assertTrue(info.has("cloud_id") && info.has("game_id") && info.has("device_id"));

        // The battery level is a percentage of the scale: 37 × 100 / 50 = 74. Idling lets the
        // registered receiver handle the sticky broadcast before the query.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        idleFor(10);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile entry is changed; the active network is left alone, so
        // isNetworkConnected is expected to stay true while isMobileConnected follows this
        // disconnected entry.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        JSONObject now = new JSONObject(FrameworkHelper.gatherRealTimeSysInfo());
        assertEquals(74, now.getInt("batteryLevel"));
        assertTrue(now.getBoolean("isNetworkConnected"));
        assertFalse("mobile data on but not connected", now.getBoolean("isMobileConnected"));
    }

    @Test
    public void deviceCalls() {
        GameActivity game = AppStart.launch();
        // The shadow returns the most recently created wake lock, which here is the one the game
        // took on resume.
        assertTrue("the screen is kept on while the game is resumed", ShadowPowerManager.getLatestWakeLock().isHeld());
        // The pattern is a space-separated list of millisecond values parsed into the long array
        // checked below; -1 is Android's repeat index for playing the pattern once.
        FrameworkHelper.vibrate("0 200 100 200", -1);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 200, 100, 200}, shadowOf(vibrator).getPattern());
        assertTrue(shadowOf(vibrator).isVibrating());
        FrameworkHelper.cancelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());

        // The dialer is opened with a tel: URI; no call is placed.
        FrameworkHelper.CallTelephone("5550100");
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        // Drawables are looked up by name, and an unknown name gives 0, Android's value for no
        // resource.
        assertEquals(R.drawable.splashview, FrameworkHelper.getPackageInnerRes("splashview"));
        assertEquals(0, FrameworkHelper.getPackageInnerRes("no_such_picture"));
        assertEquals(game.getPackageName(), FrameworkHelper.GetPackageNameOrBundleId());

        // in the foreground only once 2 s have passed since the game came forward
        assertFalse(FrameworkHelper.isForeGround());
        // 2500 ms clears the 2 s threshold with room to spare.
        idleFor(2500);
        assertTrue(FrameworkHelper.isForeGround());

        // The restart starts the launcher activity and then kills the process; the shadow records
        // the kill instead of ending the JVM.
        FrameworkHelper.restartApp();
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(EnterActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void otherApps() {
        GameActivity game = AppStart.launch();
        FrameworkHelper.downLoadAppByBrowser("https://example.com/okey.apk");
        assertEquals("https://example.com/okey.apk", shadowOf(game).getNextStartedActivity().getDataString());
        // With an empty URL nothing is started, which the null check below confirms together with
        // the next two calls.
        FrameworkHelper.downLoadAppByBrowser("");
        FrameworkHelper.openMarket(); // no store and no browser: nothing starts
        FrameworkHelper.openThirdApp("com.example.browser", "", 1); // not installed
        // Started intents queue up, so this single null covers all three calls above.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(FrameworkHelper.isInstalled("com.example.browser"));

        // a browser is installed
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        // The https VIEW filter lets openMarket find a browser for the store's web page, and the
        // LAUNCHER filter gives openThirdApp an entry activity to start.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, web);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(browser, launcher);

        // With no store app installed, the store page for this package is opened in the browser.
        FrameworkHelper.openMarket();
        assertEquals("https://play.google.com/store/apps/details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(FrameworkHelper.isInstalled("com.example.browser"));
        FrameworkHelper.openThirdApp("com.example.browser", "", 1);
        assertEquals(browser, shadowOf(game).getNextStartedActivity().getComponent());
        // The package name is given in upper case and is still found, so the check ignores case;
        // appCode 7 comes back in the answer.
        FrameworkHelper.thirdAppInstallOrNot("COM.EXAMPLE.BROWSER", "ebrowser", 7);
        String answer = AppStart.awaitCall("third_app_install_ret", 5000);
        assertTrue(answer, answer.contains("\"installed\":true") && answer.contains("\"appCode\":7"));
    }

    @Test
    public void apkUpdates() throws Exception {
        GameActivity game = AppStart.launch();
        // A copy of the running APK serves as the downloaded file.
        String installed = game.getApplicationInfo().sourceDir;
        File download = new File(game.getFilesDir(), "update.apk");
        Files.copy(Paths.get(installed), download.toPath());
        // The file matches the installed build, so installAPK deletes it and starts no installer.
        FrameworkHelper.installAPK(download.getPath());
        assertFalse("the installed build is removed", download.exists());
        assertNull(shadowOf(game).getNextStartedActivity());

        File patch = new File(game.getFilesDir(), "5121.patch");
        Files.write(patch.toPath(), new byte[]{1, 2, 3});
        // An empty patch path, a patch file that does not exist and an empty third argument are
        // each rejected before onPatchAndInstallAPK is reached, as the zero count confirms.
        FrameworkHelper.patchAndInstallAPK("", "abc");
        FrameworkHelper.patchAndInstallAPK(patch.getPath() + ".missing", "abc");
        FrameworkHelper.patchAndInstallAPK(patch.getPath(), "");
        assertEquals(0, count("onPatchAndInstallAPK"));
        FrameworkHelper.patchAndInstallAPK(patch.getPath(), "abc");
        // A valid call hands on the installed APK path, the patch path and the third argument in
        // that order.
        assertNotNull(AppStart.awaitCall("onPatchAndInstallAPK(" + installed + ", " + patch.getPath() + ", abc)", 1000));
    }

    @Test
    public void orientationIsReportedAfterTheConfigurationChange() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor must exist before launch so the game can find it when it registers its
        // listener.
        shadowOf(sensors).addSensor(accelerometer);
        // the device held with its left side down (reverse landscape)
        SensorEvent turned = SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.8f, 0, 0}).build();
        GameActivity game = AppStart.launch();
        // Mode 0 asks for landscape; the request is posted, so the looper is idled before the
        // requested orientation is checked.
        FrameworkHelper.changeViewMode(0);
        idleFor(10);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        shadowOf(sensors).sendSensorEventToListeners(turned);
        // In landscape the game follows the accelerometer and switches to reverse landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, game.getRequestedOrientation());
        Configuration config = new Configuration(game.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.onConfigurationChanged(config);
        // The report waits for the configuration change; the requested mode 0 comes back as
        // onChangeViewMode(1) once a landscape configuration arrives.
        assertNotNull(AppStart.awaitCall("onChangeViewMode(1)", 5000));

        FrameworkHelper.changeViewMode(1);
        idleFor(10);
        shadowOf(sensors).sendSensorEventToListeners(turned); // portrait does not follow the sensor
        // Portrait stays fixed even after the sensor event.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        game.onConfigurationChanged(config);
        assertNotNull(AppStart.awaitCall("onChangeViewMode(0)", 5000));

        // a change the game did not ask for is not reported
        game.onConfigurationChanged(config);
        idleFor(10);
        // A total of two means the repeated configuration change added no report.
        assertEquals(2, count("onChangeViewMode"));
    }

    @Test
    public void clipboardAndSchemeData() {
        GameActivity game = AppStart.launch();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain text on the clipboard is reported as is.
        clipboard.setPrimaryClip(ClipData.newPlainText("room", "ROOM-4711"));
        FrameworkHelper.getDataFromClipboard();
        assertNotNull(AppStart.awaitCall("onFinishGetDataFromClipboard(ROOM-4711)", 5000));
        // a link copied as a URI, not as text, is read as its text
        clipboard.setPrimaryClip(ClipData.newRawUri("room", Uri.parse("https://example.org/room/4711")));
        FrameworkHelper.getDataFromClipboard();
        assertNotNull(AppStart.awaitCall("onFinishGetDataFromClipboard(https://example.org/room/4711)", 5000));

        // started by the launcher: no scheme data
        FrameworkHelper.getDataFromSchemeUrl("", "");
        // Empty parentheses mean no link data is passed to the game.
        assertNotNull(AppStart.awaitCall("onFinishGetDataFromScheme()", 1000));
        // started by a link, then handed another link while running
        ActivityController<GameActivity> linked = Robolectric.buildActivity(GameActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("okey101://room?id=4711"))).setup();
        FrameworkHelper.getDataFromSchemeUrl("", "");
        assertNotNull(AppStart.awaitCall("onFinishGetDataFromScheme(okey101://room?id=4711)", 1000));
        // A new intent replaces the remembered link, so the next query returns id 99, not 4711.
        linked.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("okey101://room?id=99")));
        FrameworkHelper.getDataFromSchemeUrl("", "");
        assertNotNull(AppStart.awaitCall("onFinishGetDataFromScheme(okey101://room?id=99)", 1000));
    }

    @Test
    public void localNotifications() throws Exception {
        GameActivity game = AppStart.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // Robolectric's clock, which the scheduled trigger times are compared against.
        long now = ShadowSystem.currentTimeMillis();
        // Delays are in minutes: 1 → 60000 ms from now, 5 → 300000 ms.
        FrameworkHelper.pushLocalNotification("bonus", "Your daily bonus is ready", 1);
        FrameworkHelper.pushLocalNotification("table", "Your table is waiting", 5);
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Cancelling by key removes only the alarm for that key.
        FrameworkHelper.cancelLocalNotification("table");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm bonus = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, bonus.getType());
        // The 1000 ms tolerance absorbs clock steps between reading now and scheduling.
        assertEquals(now + 60000, bonus.getTriggerAtMs(), 1000);

        // Firing delivers the alarm's pending intent; idling lets the receiver post the
        // notification.
        alarms.fireAlarm(bonus);
        idleFor(10);
        List<Notification> posted = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Your daily bonus is ready", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // tapped: the game is opened and handed the key
        posted.get(0).contentIntent.send();
        assertNotNull(AppStart.awaitCall("onHandleLocalNotification(bonus)", 5000));
        // The game is opened through the application context, so the started intent is read from
        // the application's shadow.
        assertEquals(GameActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // a reset replaces the pushed alarm with one at the new delay and the new text
        now = ShadowSystem.currentTimeMillis();
        // A 2.5 minute push followed by a reset with 5 minutes leaves one alarm at now + 5 × 60000
        // = 300000 ms.
        FrameworkHelper.pushLocalNotification("daily", "Your 500 free chips are waiting", 2.5);
        FrameworkHelper.resetLocalNotification("daily", "Your 1000 free chips are waiting", 5);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm reset = alarms.getScheduledAlarms().get(0);
        assertEquals(now + 300000, reset.getTriggerAtMs(), 1000);
        alarms.fireAlarm(reset);
        idleFor(10);
        posted = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertTrue(posted.stream().anyMatch(n -> "Your 1000 free chips are waiting".equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())));
        // Cleared so that the next alarm checked is the only one, at index 0.
        FrameworkHelper.cancelLocalNotification("daily");

        // Asks for a repeating alarm at 20:30; it uses elapsed real time, repeats daily, and first
        // fires within the next 24 hours.
        FrameworkHelper.pushLocalNotificationsAtRegularTime("evening", "Evening tournament", 20, 30);
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, daily.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        long ahead = daily.getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        FrameworkHelper.pushLocalNotification("table", "Your table is waiting", 5);
        // Cancelling all removes both the daily alarm and the one just pushed, and clears every
        // posted notification.
        FrameworkHelper.cancelAllLocalNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // the manager's own delayed alarms ring that many whole minutes from now
        now = ShadowSystem.currentTimeMillis();
        TYNotificationManager.getInstance().pushLocalNotification("weekly", "Weekly league", 5);
        // The 60000 ms tolerance allows the trigger time to be rounded to whole minutes.
        assertEquals(now + 300000, alarms.getScheduledAlarms().get(0).getTriggerAtMs(), 60000);
        TYNotificationManager.getInstance().resetLocalNotification("weekly", "Weekly league", 10);
        // The reset keeps a single alarm, moved to 10 × 60000 = 600000 ms from now.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + 600000, alarms.getScheduledAlarms().get(0).getTriggerAtMs(), 60000);
    }

    @Test
    public void voiceRecording() throws Exception {
        GameActivity game = AppStart.launch();
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media player reports a 1000 ms duration, and the create listener collects shadows
        // in creation order, so players.get(0) is the first playback.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // The recording path lies under the internal files directory.
        String path = FrameworkHelper.startRecordAudio();
        assertTrue(path, path.startsWith(game.getFilesDir().getPath()));
        idleFor(10);
        byte[] voice = "#!AMR\nvoice frames".getBytes("UTF-8");
        Files.write(Paths.get(path), voice); // what the microphone records
        // One second of looper time is expected to produce a one-second tick and a volume report.
        idleFor(1000);
        assertNotNull(AppStart.awaitCall("recorderTimePassed(1)", 1000));
        assertNotNull(AppStart.awaitCall("recorderVolumeChanged(", 1000));
        FrameworkHelper.stopRecorder();
        String encoded = Base64.encodeToString(voice, Base64.NO_WRAP);
        // Stopping sends the file's bytes Base64-encoded without line breaks, followed by the
        // path.
        assertNotNull(AppStart.awaitCall("recorderSendAudio(" + encoded + ", " + path + ")", 5000));
        FrameworkHelper.stopRecorder(); // nothing recording
        // A second stop with no recording in progress is reported as an error.
        assertNotNull(AppStart.awaitCall("recorderError(", 5000));

        FrameworkHelper.playRecordedAudio(path);
        idleFor(10);
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The decoded bytes are written to a new file beside the recording, found below by
        // excluding the recording's own name.
        FrameworkHelper.playRecordedAudioFromData(encoded);
        idleFor(10);
        File[] saved = new File(path).getParentFile().listFiles((dir, name) -> !new File(path).getName().equals(name));
        assertEquals(1, saved.length);
        assertArrayEquals(voice, Files.readAllBytes(saved[0].toPath()));
        assertEquals(DataSource.toDataSource(saved[0].getPath()), players.get(1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void shareWithSystemSendsACopyOfThePicture() throws Exception {
        GameActivity game = AppStart.launch();
        File shot = new File(game.getFilesDir(), "hand.png");
        FileOutputStream out = new FileOutputStream(shot);
        // A small 16×16 PNG is written so there is a real image to share.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The JSON carries the target package, a title and the image path.
        FrameworkHelper.shareWithSystem("{\"package\":\"com.example.chat\",\"title\":\"My hand\",\"imgpath\":\"" + shot.getPath() + "\"}");
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The title is carried in the extra named Kdescription.
        assertEquals("My hand", share.getStringExtra("Kdescription"));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        File copy = new File(stream.getPath());
        // The stream points at a copy under externalFilesDir/<package>/images with the same file
        // name, not at the original file.
        assertEquals(new File(game.getExternalFilesDir(null), game.getPackageName() + "/images/hand.png"), copy);
        assertTrue(copy.length() > 0);
    }
}
