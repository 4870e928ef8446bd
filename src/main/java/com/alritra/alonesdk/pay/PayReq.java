package com.alritra.alonesdk.pay;

import java.util.HashMap;

/**
 * A payment or consume request from the game.
 */
public class PayReq {
    public String userId;
    public String prodId;
    public String prodCount;
    public String payType;
    public String cpOrderId;
    public HashMap<String, String> extras;
}
