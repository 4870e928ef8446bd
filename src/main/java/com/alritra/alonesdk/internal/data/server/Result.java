/*
 * Wraps the server's answer envelope. fromJson parses with Gson into any data class, while
 * parseOrderInfo reads orders with org.json so that chargeData stays a JSONObject for the pay SDK.
 * Both keep code and info, and isOk tests the code.
 */
package com.alritra.alonesdk.internal.data.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alritra.alonesdk.internal.data.info.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer {"code":int,"info":String,"data":...}; code 0 is success.
 */
public class Result<T> {
    private final int code;
    private final String info;
    private final T data;

    public Result(int code, String info, T data) {
        this.code = code;
        this.info = info;
        this.data = data;
    }

    /**
     * data is read as clazz (left null for Void). An info that is not a string (e.g. a language
     * table object) is kept as its JSON text.
     */
    public static <T> Result<T> fromJson(String json, Class<T> clazz) {
        // Throws if the text is not a JSON object; a missing code field then fails at getAsInt
        // below.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        T data = null;
        JsonElement d = o.get("data");
        // Missing or null data, or a Void class, leaves data null, so callers must check getData
        // before using it.
        if (clazz != Void.class && d != null && !d.isJsonNull()) {
            data = new Gson().fromJson(d, clazz);
        }
        return new Result<>(o.get("code").getAsInt(), infoOf(o.get("info")), data);
    }

    public static Result<OrderInfo> parseOrderInfo(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        OrderInfo order = null;
        // Each optX call yields 0, an empty string or null for a missing key, so a partial data
        // object still gives an order; a missing data object leaves order null.
        JSONObject d = o.optJSONObject("data");
        if (d != null) {
            order = new OrderInfo();
            order.appId = d.optInt("appId");
            order.appInfo = d.optString("appInfo");
            order.clientId = d.optString("clientId");
            order.uid = d.optLong("uid");
            order.prodId = d.optString("prodId");
            order.platformOrderId = d.optString("platformOrderId");
            order.chargeType = d.optString("chargeType");
            order.chargeData = d.optJSONObject("chargeData");
        }
        // getInt makes a missing code throw JSONException, while a missing info becomes an empty
        // string.
        return new Result<>(o.getInt("code"), o.optString("info"), order);
    }

    private static String infoOf(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        // Example: "info":"bad" gives bad, while "info":{"en":"x"} gives the text {"en":"x"}.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", info=" + info + ", data=" + new Gson().toJson(data) + "}";
    }
}
