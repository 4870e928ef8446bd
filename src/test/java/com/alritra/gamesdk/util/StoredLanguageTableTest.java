package com.alritra.gamesdk.util;

import static org.junit.Assert.assertNotNull;

import com.alritra.alonesdk.AloneSdk;
import com.melsaro.main.AppContext;
import com.melsaro.main.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Its own class: the SDK loads the language table once per JVM, at the app's first start. */
@RunWith(RobolectricTestRunner.class)
public class StoredLanguageTableTest {

    /** The app, started over a language table that an earlier run stored and that is not JSON. */
    public static class StoredBadTable extends AppContext {
        @Override
        public void onCreate() {
            LanguageUtil.setLanguageContent(this, "{\"login_failed\": ");
            super.onCreate();
        }
    }

    @Test
    @Config(application = StoredBadTable.class)
    public void aStoredTableThatIsNotJsonGivesWayToTheBundledOne() {
        AppStart.launch();
        assertNotNull(AppStart.awaitCall("login_success_ret", 20000));
        assertNotNull(AloneSdk.getConfigs().getLangContent().get("login_failed"));
    }
}
