/*
 * Passes a named SDK a command whose parameters are JSON text.
 */
package com.alritra.gamecenter.android.thirdSDK;

public interface SDKExtend {

    void command(String sdkName, String jsonParams);
}
