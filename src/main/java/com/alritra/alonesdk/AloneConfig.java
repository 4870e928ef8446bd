/*
 * Declares the SDK settings as paired setters and getters for app, client and ad ids, the server,
 * log and BI log switches, the BI log server and language text, plus a server update from a debug
 * URL.
 */
package com.alritra.alonesdk;

import java.util.HashMap;

public interface AloneConfig {
    void setAppId(String appId);
    String getAppId();

    void setClientId(String clientId);
    String getClientId();

    void setAdAppId(String adAppId);
    String getAdAppId();

    void setServer(String server);
    String getServer();

    void setLogEnable(boolean enable);
    boolean isLogEnable();

    void setBiLogEnable(boolean enable);
    boolean isBiLogEnable();

    void setBiLogServer(String server);
    String getBiLogServer();

    void setLangContent(HashMap<String, String> content);
    HashMap<String, String> getLangContent();

    void updateServer(String urlDebug);
}
