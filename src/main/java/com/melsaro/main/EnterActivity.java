/*
 * Entry activity that starts GameActivity only once the three permissions in checkPms are granted,
 * then finishes itself. The check runs in onCreate, onRestart and onRequestPermissionsResult, so
 * whichever of these first sees the permissions granted launches the game. The static mActivity
 * marks the instance that launched it; another instance created before that one is destroyed is
 * treated as a duplicate, hands its intent to the SDK and finishes. onResume and onNewIntent are
 * forwarded to the SDK's activity injector.
 */
package com.melsaro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.gamesdk.util.SDKLog;

public class EnterActivity extends Activity {
    public static String TAG = "EnterActivity";
    /**
     * Shared by every instance of this activity; null until an instance launches the game, and
     * null again once that instance is destroyed.
     */
    private static Activity mActivity = null;
    private Bundle _si;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, ">>>onCreate");
        _si = savedInstanceState;
        // When checkPms returns false nothing is launched here; the same check is repeated in
        // onRestart and onRequestPermissionsResult.
        if (checkPms()) {
            // 自定义方法
            onActivityCreate();
        }

    }

    @Override
    protected void onPause() {
        Log.i(TAG, ">>onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sdk onResume 事件
        AloneSdk.getActInjector().onResume(this);
        Log.i(TAG, ">>>onResume");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, ">>onDestroy");
        super.onDestroy();
        // Gone instances are forgotten, so a later launch from the launcher starts the game again.
        if (mActivity == this) {
            mActivity = null;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls, including the one on the duplicate path in
        // onActivityCreate, see the newest intent instead of the launching one.
        setIntent(intent);
        // sdk onNewIntent 事件
        AloneSdk.getActInjector().onNewIntent(this, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (checkPms()) {
            // 自定义方法
            onActivityCreate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 动态权限申请
        if (checkPms()) {
            // 自定义方法
            onActivityCreate();
        }
    }

    /**
     * 检查权限
     */
    private Boolean checkPms() {
        String[] pms = {
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        return AloneSdk.getAloneApi().checkPermissions(this, pms, "需要申请权限");
    }

    // 自定义方法
    private void onActivityCreate() {
        // mActivity is static and cleared in onDestroy, so any other instance created while the
        // first one is alive takes the duplicate branch.
        if ((mActivity != null) && (!mActivity.equals(this))) {

            SDKLog.i("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            setIntent(getIntent());
            AloneSdk.getActInjector().onNewIntent(this, getIntent());
            finish();
        } else {
            SDKLog.i("EnterActivity onCreate");
            mActivity = this;

            Intent startIntent = new Intent(this, GameActivity.class);
            startActivity(startIntent);

            // Removes this activity and leaves GameActivity in its place; the following onDestroy
            // then clears mActivity.
            finish();
        }
    }
}
