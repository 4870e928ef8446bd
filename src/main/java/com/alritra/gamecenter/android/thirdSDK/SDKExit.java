/*
 * An SDK's hooks for leaving the game and logging out.
 */
package com.alritra.gamecenter.android.thirdSDK;

public interface SDKExit {

    void exitGame();

    void logoutAccount();
}
