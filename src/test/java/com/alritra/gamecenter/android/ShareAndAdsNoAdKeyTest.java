/*
 * Runs the rewarded-video command under a client config whose ad app key is blanked. The class's
 * @Config installs a FileManager shadow that rewrites only that one asset. The game logs in and
 * asks for a video, and must get a failure answer naming its event id. No reward answer may
 * follow.
 */
package com.alritra.gamecenter.android;

import static com.melsaro.main.AppStart.awaitCall;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melsaro.framework.util.FileManager;
import com.melsaro.main.AppStart;
import com.melsaro.main.FrameworkHelper;
import com.melsaro.main.ShadowFrameworkHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rewarded video when client_config.json has no ad app key (its own JVM: the config is read once). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareAndAdsNoAdKeyTest.ConfigWithoutAdKey.class)
public class ShareAndAdsNoAdKeyTest {

    /** The app's assets as shipped, except that client_config.json's adCfg.adAppId is empty. */
    @Implements(FileManager.class)
    public static class ConfigWithoutAdKey {
        /**
         * The FileManager being shadowed, needed to call its unshadowed read.
         */
        @RealObject
        private FileManager real;

        @Implementation
        protected String readFileFromAssetsWithContext(Context context, String path) throws Exception {
            // directlyOn runs the real read, so every other asset keeps its shipped text and only
            // the config path below is changed.
            String text = Shadow.directlyOn(real, FileManager.class, "readFileFromAssetsWithContext",
                    ClassParameter.from(Context.class, context), ClassParameter.from(String.class, path));
            if (!"client_config/client_config.json".equals(path)) {
                return text;
            }
            JSONObject json = new JSONObject(text);
            // getJSONObject throws if runtime or adCfg is missing, so the read fails instead of
            // silently returning the unchanged key.
            json.getJSONObject("runtime").getJSONObject("adCfg").put("adAppId", "");
            return json.toString();
        }
    }

    @Test
    public void noAdKeyNoVideo() {
        AppStart.launch();
        assertNotNull(awaitCall("login_success_ret", 20000));
        // Cleared after the login so awaitCall finds only the answer to the video command.
        ShadowFrameworkHelper.CALLS.clear();
        FrameworkHelper.callSDKFunction("{\"cmd\":\"sdkShowRewardVideo\",\"gameId\":\"g\",\"userId\":\"10001\","
                + "\"eventId\":\"e2\",\"age\":25.0,\"sex\":1.0}");
        String shown = awaitCall("show_reward_video_", 20000);
        assertTrue(shown, shown.contains("show_reward_video_failed_ret") && shown.contains("e2"));
        // A short limit: the absence of a reward answer is checked briefly, once the failure
        // answer has already arrived.
        assertNull(awaitCall("show_reward_video_onreward_ret", 1000));
    }
}
