/*
 * Checked exception for a cancelled payment that carries the order id, payment type and reason,
 * and exposes them through the payment error interface.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.AloneSdk;

public class PayCancel extends Exception implements PayErrorInfo, AloneError {

    private final String mOrderId;
    private final String mPayType;
    private final String mWhy;

    public PayCancel(String orderId, String payType) {
        // The reason defaults to the localized cancel text from the SDK config.
        this(orderId, payType, AloneSdk.getConfigs().getLangContent().get("pay_cancel"));
    }

    public PayCancel(String orderId, String payType, String why) {
        this.mOrderId = orderId;
        this.mPayType = payType;
        this.mWhy = why;
    }

    @Override
    public String getMessage() {
        // The reason is returned as is, so a null reason gives a null message.
        return  mWhy;
    }

    @Override
    public String orderId() {
        return mOrderId;
    }

    @Override
    public String payType() {
        return mPayType;
    }

    @Override
    public String why() {
        return mWhy;
    }
}
