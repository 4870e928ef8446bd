/*
 * Checks Android runtime permissions and asks the user for the missing ones from an Activity.
 * checkAndRequestPermissions collects the denied permissions through getDeniedPermissions and
 * requests them when they have not been asked for before. On later calls it uses the rationale
 * check to choose between asking again and showing a dialog that cannot be dismissed, whose
 * buttons exit the process or open the app's settings page. The static isFirstEnter flag and
 * requested set carry that history across calls for the whole process. Whenever a permission is
 * denied, the context is cast to Activity for the request and is also used for the dialog.
 */
package com.alritra.gamesdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionsHelper {
    public static final int REQUEST_CODE_PERMISSIONS = 98;
    /**
     * Process-wide and never reset in this class. Only the first call that finds denied
     * permissions, or a call that finds one not requested before, requests them without checking
     * the rationale.
     */
    public static boolean isFirstEnter = true;
    /**
     * Holds every permission ever passed to a request in this process, and is compared with the
     * current denied set to tell new permissions from repeats.
     */
    private static final Set<String> requested = new HashSet<>();

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            boolean isRequest = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    isRequest = ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    isRequest = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
                }
            }
            if (!isRequest) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequestPermissions(Context context, String[] permissions, String tipContent, int requestCode) {
        SDKLog.i("---checkAndRequestPermissions--");
        String[] deniedPermissions = getDeniedPermissions(context, permissions);
        SDKLog.i("deniedPermissions:" + deniedPermissions.length);
        if (deniedPermissions.length > 0) {

            // Trace: a first call with {A} denied requests A. A second call with {A} still denied
            // goes to the rationale branch. A call with {A, B} denied requests both again, because
            // B is not yet in requested.
            if (isFirstEnter || !requested.containsAll(Arrays.asList(deniedPermissions))) {
                isFirstEnter = false;
                requested.addAll(Arrays.asList(deniedPermissions));
                {
                    // Only the denied permissions are requested, so the result callback lists just
                    // those.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((Activity) context).requestPermissions(deniedPermissions, requestCode);
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                    }
                }
                return false;
            } else {
                // On later calls for requested permissions, a false rationale means one was denied
                // with "don't ask again", so a new request would be refused without a prompt. The
                // tip dialog is shown instead.
                boolean rationale = shouldShowRequestPermissionRationale(context, deniedPermissions);
                if (rationale) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((Activity) context).requestPermissions(deniedPermissions, requestCode);
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                    }
                    return false;
                } else {
                    showTipsDialog(context, tipContent);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Gives true only when every permission has a rationale to show; a single false makes the
     * whole answer false, and below API 23 the answer is always false.
     */
    private static boolean shouldShowRequestPermissionRationale(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
                SDKLog.i("rationale" + rationale + "permission:" + permission);
                if (!rationale) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The title is empty and back or outside taps do nothing, so the user must pick a button.
     * Cancel ends the whole process through System.exit(0), and confirm opens the settings screen.
     */
    public static void showTipsDialog(final Context context, String tipContent) {
        new AlertDialog.Builder(context).setTitle("").setMessage(tipContent)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                })
                .setCancelable(false).show();
    }

    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details screen, where the user can grant
        // permissions by hand.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Keeps the caller's order and returns an empty array below API 23. Apps that target below 23
     * count anything not granted as denied, including app-op denials, while newer targets count
     * only PERMISSION_DENIED.
     */
    private static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(permission);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }
}
