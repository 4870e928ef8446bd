package com.alritra.alonesdk.internal.data.info;

import org.json.JSONObject;

/**
 * An order the server made for a payment; chargeData holds what the pay SDK needs (for googleiab:
 * publicKey, platformOrderId, orderGoogleIABCode).
 */
public class OrderInfo {
    public int appId;
    public String appInfo;
    public String clientId;
    public long uid;
    public String prodId;
    public String platformOrderId;
    public String chargeType;
    public JSONObject chargeData;
}
