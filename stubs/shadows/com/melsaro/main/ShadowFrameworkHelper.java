// Stand-in for the native game library (libygame: FrameworkHelper's native methods); not the real
// library. Under Robolectric this shadow receives every call the shell makes to the game, logs it
// (tag "NativeGame") and appends "name(arg1, arg2, ...)" to CALLS.
package com.melsaro.main;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FrameworkHelper.class)
public class ShadowFrameworkHelper {
    public static final String TAG = "NativeGame";
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // recorderSendAudio's bytes are the recording as text, so they are shown as text.
            sb.append(args[i] instanceof byte[] ? new String((byte[]) args[i]) : String.valueOf(args[i]));
        }
        String line = sb.append(')').toString();
        CALLS.add(line);
        Log.i(TAG, line);
    }

    @Implementation
    protected static void onClickedAlertButton(int buttonIndex) {
        call("onClickedAlertButton", buttonIndex);
    }

    @Implementation
    protected static void onPatchAndInstallAPK(String oldApkPath, String patchPath, String newApkMD5) {
        call("onPatchAndInstallAPK", oldApkPath, patchPath, newApkMD5);
    }

    @Implementation
    protected static void onChangeViewMode(int orientation) {
        call("onChangeViewMode", orientation);
    }

    @Implementation
    protected static void onFinishOpenCamera(boolean success, String path) {
        call("onFinishOpenCamera", success, path);
    }

    @Implementation
    protected static void onFinishPickResave(boolean success, String path) {
        call("onFinishPickResave", success, path);
    }

    @Implementation
    protected static void onFinishGetDataFromClipboard(String text) {
        call("onFinishGetDataFromClipboard", text);
    }

    @Implementation
    protected static void onFinishGetDataFromScheme(String data) {
        call("onFinishGetDataFromScheme", data);
    }

    @Implementation
    protected static void onInitSystemInfo(String info) {
        call("onInitSystemInfo", info);
    }

    @Implementation
    protected static void onHandleLocalNotification(String extra) {
        call("onHandleLocalNotification", extra);
    }

    @Implementation
    protected static void onSetSchemeInfoByKey(String key, String info) {
        call("onSetSchemeInfoByKey", key, info);
    }

    @Implementation
    protected static void onHandleRemoteNotification(String title, String content, String extra, int sound) {
        call("onHandleRemoteNotification", title, content, extra, sound);
    }

    @Implementation
    protected static void recorderVolumeChanged(int volume) {
        call("recorderVolumeChanged", volume);
    }

    @Implementation
    protected static void recorderTimePassed(int duration) {
        call("recorderTimePassed", duration);
    }

    @Implementation
    protected static void recorderSendAudio(byte[] data, String remark) {
        call("recorderSendAudio", data, remark);
    }

    @Implementation
    protected static void recorderError(int errorCode) {
        call("recorderError", errorCode);
    }

    @Implementation
    protected static void onMemoryWarning() {
        call("onMemoryWarning");
    }

    @Implementation
    protected static void onNetworkStateChanged(boolean dataNetworkStatus, boolean wifiStatus) {
        call("onNetworkStateChanged", dataNetworkStatus, wifiStatus);
    }

    @Implementation
    protected static void onSDKCallJSFunction(String data) {
        call("onSDKCallJSFunction", data);
    }
}
