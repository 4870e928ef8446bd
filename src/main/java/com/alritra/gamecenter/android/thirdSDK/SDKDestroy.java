/*
 * Hook an SDK gets with the activity being destroyed.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

public interface SDKDestroy {

    void onActivityDestroy(Activity activity);
}
