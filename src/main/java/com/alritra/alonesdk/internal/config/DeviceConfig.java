/*
 * The device-information side of AloneConfigImpl, plus setUUID. AloneConfigImpl answers these
 * calls mostly from the status map that init fills.
 */
package com.alritra.alonesdk.internal.config;

public interface DeviceConfig {

    void setUUID(String uuid);

    String getUUID();

    String getDeviceName();

    String getPhoneMaker();

    String getPhoneType();

    String getDeviceId();

    String getMDeviceId();

    String getMac();

    String getIMEI();

    String getIMSI();

    String getAndroidId();

    String getICCID();

    String getPackageName();

    String getVersionName();

    String getVersionCode();
}
