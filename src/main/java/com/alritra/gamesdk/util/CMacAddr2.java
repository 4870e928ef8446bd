package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

import java.util.UUID;

/**
 * Device identifiers: MAC address, a uuid kept in this app's preferences, and a device id made
 * from them.
 */
public class CMacAddr2 {

    private static final String PREFS = "alone_device";
    private static final String KEY_UUID = "uuid_v4";

    private static CMacAddr2 instance = null;

    public static synchronized CMacAddr2 get() {
        if (instance == null) {
            instance = new CMacAddr2();
        }
        return instance;
    }

    private CMacAddr2() {
    }

    /**
     * @return the Wi-Fi MAC address, or "" when it cannot be read
     */
    public String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A random uuid made on first use and kept in preferences, so it stays the same for this
     * installation.
     */
    public synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * MD5 of the MAC address, Android id and uuid of this device.
     */
    public String getMDeviceId() {
        Context context = ThirdSDKManager.get().getContext();
        return md5(getMac(context) + Http.getAndroidId(context) + getUuid(context));
    }

    public String md5(String s) {
        return MD5Util.MD5(s == null ? "" : s);
    }
}
