package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of SDK instances by name. A second registration under the same name replaces the
 * first.
 */
public class SDKs<T> {

    private final Map<String, T> sdks = new LinkedHashMap<>();

    public SDKs() {
    }

    public void regist(String type, T sdk) {
        sdks.put(type, sdk);
    }

    /**
     * @return null when nothing is registered under type
     */
    public T getSdk(String type) {
        return sdks.get(type);
    }

    /**
     * All registrations, in registration order.
     */
    public Map<String, T> getAll() {
        return sdks;
    }
}
