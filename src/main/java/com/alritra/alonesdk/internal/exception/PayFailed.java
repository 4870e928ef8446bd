/*
 * Checked exception for a failed payment that carries the order id, payment type and reason; its
 * constants hold localized failed, cancel and error texts read from the SDK config when the class
 * loads.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.AloneSdk;

public class PayFailed extends Exception implements PayErrorInfo, AloneError {


    /**
     * 支付详细信息，错误信息tips
     */
    public static final String PAY_FAILED = AloneSdk.getConfigs().getLangContent().get("pay_failed");
    /**
     * Like PAY_FAILED, this is resolved once at class load, so later language changes do not
     * update it.
     */
    public static final String PAY_CANCEL = AloneSdk.getConfigs().getLangContent().get("pay_cancel");
    public static final String PAY_ERROR = AloneSdk.getConfigs().getLangContent().get("pay_error");



    private final String mPayType;
    private final String mOrderId;
    private final String mWhy;


    /**
     * 内部接口创建支付失败，异常
     * @param orderId
     * @param payType
     * @param why
     */
    public PayFailed(String orderId, String payType,String why) {

        this.mPayType = payType;
        this.mOrderId = orderId;
        this.mWhy = why;
    }

    @Override
    public String getMessage() {
        // Joins the order id, the localized order-failed text and the reason with no separators; a
        // null order id or reason shows as "null".
        return mOrderId + AloneSdk.getConfigs().getLangContent().get("order_failed") + mWhy;
    }

    @Override
    public String orderId() {
        return mOrderId;
    }

    @Override
    public String why() {
        return mWhy;
    }

    @Override
    public String payType() {
        return mPayType;
    }
}
