package com.melsaro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alritra.alonesdk.AloneSdk;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** EnterActivity with the permissions refused (its own class: PermissionsHelper.isFirstEnter is per JVM). */
@RunWith(RobolectricTestRunner.class)
public class PermissionRefusedTest {
    private static final String[] PMS = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void firstCheckAsks_refusalAsksAgainOrShowsTips_settingsThenGame() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<EnterActivity> c = Robolectric.buildActivity(EnterActivity.class).setup();
        EnterActivity enter = c.get();
        ShadowActivity shadow = shadowOf(enter);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(Arrays.asList(PMS), Arrays.asList(first.requestedPermissions));

        // refused without "don't ask again": asked again, no dialog
        for (String p : PMS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        AppStart.answerPermissions(enter, false);
        ShadowActivity.PermissionsRequest second = shadow.getLastRequestedPermission();
        assertNotSame(first, second);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // refused with "don't ask again": the tips dialog, and confirm opens the app's settings
        for (String p : PMS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        }
        AppStart.answerPermissions(enter, false);
        assertSame(second, shadow.getLastRequestedPermission());
        AlertDialog tips = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        assertEquals("需要申请权限", shadowOf(tips).getMessage().toString());
        assertFalse(shadowOf(tips).isCancelable());
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", i.getAction()); // nothing else started
        }
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // back from the settings still refused: the tips again (its cancel ends the process with
        // System.exit, which the test JVM can't take, so it is not tapped here)
        c.pause().stop().restart().resume();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != tips && again.isShowing());
        assertEquals("cancel", again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertNull(shadow.getNextStartedActivity());

        // allowed in the settings: back in the app the game starts
        shadowOf(app).grantPermissions(PMS);
        c.pause().stop().restart().resume();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(enter.isFinishing());

        // a later check of a permission never asked for asks for it, with no tips dialog
        ShadowAlertDialog.reset();
        String[] audio = {"android.permission.RECORD_AUDIO"};
        assertFalse(AloneSdk.getAloneApi().checkPermissions(enter, audio, "需要申请权限"));
        assertEquals(Arrays.asList(audio), Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
