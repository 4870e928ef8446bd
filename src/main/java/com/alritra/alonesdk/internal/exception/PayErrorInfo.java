package com.alritra.alonesdk.internal.exception;

/**
 * A payment error that names the order to cancel on the server.
 */
public interface PayErrorInfo {
    String orderId();

    String payType();

    String why();
}
