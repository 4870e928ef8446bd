package com.melsaro.libs.sdk;

import android.content.Context;

import com.melsaro.framework.util.Log;
import com.melsaro.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Hands the shell's answers to the game. The answer names are the constants of SDKResponseType;
 * the game receives them as the "cmd" of the JSON.
 */
public class SDKResponseCallback {
    private static final String TAG = SDKResponseCallback.class.getSimpleName();
    private static Context context_ = null;

    public enum SDKResponseType {
        third_app_install_ret,
        start_by_push,
        getLocaleLanguage_success_ret,
        getLocaleLanguage_failed_ret,
        setLocaleLanguage_success_ret,
        setLocaleLanguage_failed_ret,
        show_reward_video_success_ret,
        show_reward_video_failed_ret,
        show_reward_video_onreward_ret,
        show_reward_video_close_ret,
        shareUrl_success_ret,
        shareUrl_failed_ret,
        sharePic_success_ret,
        sharePic_failed_ret,
        login_success_ret,
        login_failed_ret,
        setUserInfo_success_ret,
        setUserInfo_failed_ret,
        setUserPreHeadUrl_success_ret,
        setUserPreHeadUrl_failed_ret,
        switchAccount_success_ret,
        switchAccount_failed_ret,
        thirdExtend_success_ret,
        thirdExtend_failed_ret,
        updateUrl_success_ret,
        updateUrl_failed_ret,
        checkThirdAccountIsRegis_success_ret,
        checkThirdAccountIsRegis_failed_ret,
        registPhone_success_ret,
        registPhone_failed_ret,
        postLifePic_success_ret,
        postLifePic_failed_ret,
        setUserCustomAvatar_success_ret,
        setUserCustomAvatar_failed_ret
    }

    /**
     * context must be the game activity; its GL thread receives the answers.
     */
    public static void init(Context context) {
        context_ = context;
    }

    public static void onCallJSFunction(final String json) {
        if (!(context_ instanceof Cocos2dxActivity)) {
            Log.e(TAG, "no game activity, answer dropped: " + json);
            return;
        }
        ((Cocos2dxActivity) context_).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onSDKCallJSFunction(json);
            }
        });
    }
}
