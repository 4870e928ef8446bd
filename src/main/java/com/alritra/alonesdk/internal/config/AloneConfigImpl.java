/*
 * A singleton that holds the SDK's settings and the device information. The AloneConfig setters
 * check and store the server, client id and app id; when one of these is unset, its getter reads
 * the matching string resource through Configs.str. init copies device and package details from a
 * Context into a synchronized map, and the DeviceConfig getters read from that map. The uuid
 * reaches the map from two places, the thread that initGoogleAdid starts and setUUID, and both use
 * the same lock so that the first non-empty value is kept. Language strings load lazily on first
 * request unless a map was supplied first.
 */
package com.alritra.alonesdk.internal.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alritra.alonesdk.AloneConfig;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * handle config tasks.<br/>
 */
public class AloneConfigImpl implements AloneConfig, DeviceConfig, StringConfig {

    // device info
    private static final String KEY_PHONE_MAKER = "phoneMaker";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_MAC = "mac";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_ANDROID_ID = "androidId";
    private static final String KEY_ICCID = "iccid";
    private static final String KEY_PHONE_MODEL = "phoneModel";
    private static final String KEY_HALL_DEVICEID = "hallDeviceId";
    private static final String KEY_PHONE_CARRIER = "phone_carrier";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_VERSION = "version";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_UUID = "uuid";

    private String deviceId = "";
    // device info map; initGoogleAdid's thread writes it too
    private final Map<String, String> status = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Values set through the AloneConfig setters, and null until then. Server, client id and app
     * id fall back to string resources while they are unset; the rest do not.
     */
    private String mServer;// server url
    private String mClientId;// client id
    private String mAppId;
    private String _adAppId;
    private String mBiLogServer;
    private boolean mLogEnable;
    private boolean mBiLogEnable;

    private AloneConfigImpl() {
    }

    /**
     * Returns the single instance held by the CREATOR holder class. The JVM initialises that class
     * on first access, so this method needs no lock.
     */
    public static AloneConfigImpl get() {
        return CREATOR.INS;
    }

    /**
     * Must run before the DeviceConfig getters are used, because most of them only read the map
     * and return null until it is filled. Calling it again overwrites the same keys with fresh
     * values.
     */
    public void init(Context pCtx) {
        String adr = CMacAddr2.get().getMac(pCtx);
        status.put(KEY_PHONE_MAKER, android.os.Build.MANUFACTURER);
        status.put(KEY_PHONE_MODEL, android.os.Build.MODEL);
        status.put(KEY_PHONE_CARRIER, Util.getPhoneType(pCtx));

        // The device id is the md5 result of the MAC string that CMacAddr2 returns. The raw MAC
        // and the telephony and Android ids are stored only after AlriTraUtil.encode.
        status.put(KEY_DEVICE_ID, CMacAddr2.get().md5(adr));
        status.put(KEY_MAC, AlriTraUtil.encode(adr));
        status.put(KEY_IMEI, AlriTraUtil.encode(Http.getIMEI(pCtx)));
        status.put(KEY_IMSI, AlriTraUtil.encode(Http.getIMSI(pCtx)));
        status.put(KEY_ANDROID_ID, AlriTraUtil.encode(Http.getAndroidId(pCtx)));
        status.put(KEY_ICCID, AlriTraUtil.encode(Http.getSimIccId(pCtx)));
        // 当前包名与版本号
        status.put(KEY_PKG, Util.getPackageName(pCtx));
        status.put(KEY_VERSION, Util.getVersionName(pCtx));
        status.put(KEY_VERSION_CODE, String.valueOf(Util.getVersionCode(pCtx)));
        // Taken directly from CMacAddr2 at init time; getMDeviceId, by contrast, asks CMacAddr2
        // again on every call.
        status.put(KEY_HALL_DEVICEID, getMDeviceId());

    }

    /**
     * Fetches the uuid on a new thread and returns at once, so getUUID can still return null right
     * after this call.
     */
    public void initGoogleAdid(Context pCtx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uuid = CMacAddr2.get().getUuid(pCtx);
                SDKLog.i("-----uuid----" + uuid);
                // The check-and-put holds the map's own lock, the same lock setUUID holds.
                // Whichever of the two stores a non-empty uuid first keeps it, and the other's
                // value is dropped.
                synchronized (status) {
                    if (!TextUtils.isEmpty(uuid) && TextUtils.isEmpty(status.get(KEY_UUID))) {
                        SDKLog.i("-----setUuid----");
                        status.put(KEY_UUID, uuid);
                    }
                }
            }
        }).start();
    }

    // region AloneConfig
    private String getStringConfig(String config, int resId) {
        // Both null and empty count as unset. For example, a null mServer yields
        // Configs.str(R.string.ty_server_url).
        return TextUtils.isEmpty(config) ? Configs.str(resId) : config;
    }

    @Override
    public void setServer(String server) {
        // Rejects null, empty and the literal text "null", then makes sure the value ends in a
        // slash: "host/api" is stored as "host/api/", and "host/api/" stays as it is.
        if (TextUtils.isEmpty(server) || TextUtils.equals("null", server)) {
            throw new IllegalArgumentException("invalidate server : " + server);
        }
        mServer = server.endsWith("/") ? server : server.concat("/");
    }

    @Override
    public String getServer() {
        return getStringConfig(mServer, R.string.ty_server_url);
    }

    @Override
    public void updateServer(String server) {
        // Checks and stores the value first, so an invalid server throws before ApiUtil.refresh
        // runs and the previous server stays in place.
        setServer(server);
        ApiUtil.refresh();
    }

    @Override
    public void setClientId(String s) {
        if (TextUtils.isEmpty(s) || TextUtils.equals("null", s)) {
            throw new IllegalArgumentException("invalidate clientId : " + s);
        }
        mClientId = s;
    }

    @Override
    public String getClientId() {
        return getStringConfig(mClientId, R.string.ty_clientId);
    }

    @Override
    public void setAppId(String id) {
        if (TextUtils.isEmpty(id) || TextUtils.equals("null", id)) {
            throw new IllegalArgumentException("invalidate appId : " + id);
        }
        mAppId = id;
    }

    @Override
    public String getAppId() {
        return getStringConfig(mAppId, R.string.ty_appId);
    }

    @Override
    public void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    @Override
    public boolean isLogEnable() {
        return mLogEnable;
    }

    @Override
    public void setBiLogEnable(boolean biLogEnable) {
        mBiLogEnable = biLogEnable;
    }

    @Override
    public boolean isBiLogEnable() {
        return mBiLogEnable;
    }

    /**
     * Unlike the server, client id and app id, the BI log server and the ad app id are stored
     * without checks and have no resource fallback, so their getters return null until they are
     * set.
     */
    @Override
    public void setBiLogServer(String s) {
        mBiLogServer = s;
    }

    @Override
    public String getBiLogServer() {
        return mBiLogServer;
    }

    @Override
    public void setAdAppId(String appid) {
        _adAppId = appid;
    }

    @Override
    public String getAdAppId() {
        return _adAppId;
    }

    @Override
    public String getCloudId() {
        // These values come only from string resources and have no setter.
        return Configs.str(R.string.ty_cloudId);
    }

    @Override
    public String getGameId() {
        return Configs.str(R.string.ty_gameId);
    }

    @Override
    public String getMainChannel() {
        return Configs.str(R.string.main_channel_default);
    }

    @Override
    public String getSubChannel() {
        return Configs.str(R.string.sub_channel_default);
    }

    @Override
    public String getBuildNumber() {
        return Configs.str(R.string.buildNumber);
    }

    @Override
    public String getSubGameName() {
        return Configs.str(R.string.subGameName);
    }
    // endregion

    // region DeviceConfig
    @Override
    public void setUUID(String uuid) {
        // Stores a non-empty uuid only while none is stored yet, so a later call cannot replace an
        // existing uuid.
        synchronized (status) {
            if (!TextUtils.isEmpty(uuid) && TextUtils.isEmpty(getUUID())) {
                status.put(KEY_UUID, uuid);
            }
        }
    }

    @Override
    public String getUUID() {
        return status.get(KEY_UUID);
    }

    @Override
    public String getDeviceName() {
        return status.get(KEY_PHONE_MODEL);
    }

    @Override
    public String getPhoneMaker() {
        return status.get(KEY_PHONE_MAKER);
    }

    @Override
    public String getPhoneType() {
        return status.get(KEY_PHONE_CARRIER);
    }

    @Override
    public String getDeviceId() {
        return status.get(KEY_DEVICE_ID);
    }

    @Override
    public String getMDeviceId() {
        return CMacAddr2.get().getMDeviceId();
    }

    @Override
    public String getMac() {
        return status.get(KEY_MAC);
    }

    @Override
    public String getIMEI() {
        return status.get(KEY_IMEI);
    }

    @Override
    public String getIMSI() {
        return status.get(KEY_IMSI);
    }

    @Override
    public String getAndroidId() {
        return status.get(KEY_ANDROID_ID);
    }

    @Override
    public String getICCID() {
        return status.get(KEY_ICCID);
    }

    @Override
    public String getPackageName() {
        return status.get(KEY_PKG);
    }

    @Override
    public String getVersionName() {
        return status.get(KEY_VERSION);
    }

    @Override
    public String getVersionCode() {
        return status.get(KEY_VERSION_CODE);
    }
    // endregion

    // region StringConfig
    private HashMap<String, String> mLangContent;
    @Override
    public void setLangContent(HashMap<String, String> map){
        // A null map is ignored, and the content already set stays.
        if (map != null) {
            mLangContent = map;
        }
    }
    @Override
    public HashMap<String, String> getLangContent(){
        // On the first call this loads the content through LanguageUtil, using ThirdSDKManager's
        // context. If the JSON fails to parse, the stack trace is printed and null is returned,
        // and the next call tries again.
        if (mLangContent == null) {
            try {
                mLangContent = LanguageUtil.jsonToMap(LanguageUtil.getLanguageContent(ThirdSDKManager.get().getContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mLangContent;
    }
    // endregion

    @SuppressWarnings("all")
    private static final class CREATOR {

        /**
         * Created when CREATOR is first loaded, which happens on the first call to get().
         */
        private final static AloneConfigImpl INS = new AloneConfigImpl();

    }
}
