/*
 * Turns a server order into the fields the game receives after payment.
 */
package com.alritra.alonesdk.internal.pay;

import com.alritra.alonesdk.internal.data.info.OrderInfo;

/**
 * A paid order, handed to the game as JSON.
 */
public class PayResult {
    public String platformOrderId;
    public String prodId;
    public String chargeType;
    public String uid;

    public static PayResult fromOrdeInfo(OrderInfo orderInfo) {
        PayResult result = new PayResult();
        result.platformOrderId = orderInfo.platformOrderId;
        result.prodId = orderInfo.prodId;
        result.chargeType = orderInfo.chargeType;
        // String.valueOf turns the order's uid into text, e.g. 42 becomes "42".
        result.uid = String.valueOf(orderInfo.uid);
        return result;
    }
}
