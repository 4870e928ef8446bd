package com.melsaro.libs.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON answer handed to the game: "cmd" names the answer, the other keys carry its data.
 */
public class JsonWrapper {
    private final JSONObject json = new JSONObject();

    public void setCmd(SDKResponseCallback.SDKResponseType type) throws JSONException {
        json.put("cmd", "" + type);
    }

    public void set(String key, Object value) throws JSONException {
        json.put(key, value);
    }

    public String getJsonStr() {
        return json.toString();
    }
}
