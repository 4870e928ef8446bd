package com.alritra.alonesdk.internal.config;

/**
 * Values that come from the string resources only.
 */
public interface StringConfig {
    String getCloudId();

    String getGameId();

    String getMainChannel();

    String getSubChannel();

    String getBuildNumber();

    String getSubGameName();
}
