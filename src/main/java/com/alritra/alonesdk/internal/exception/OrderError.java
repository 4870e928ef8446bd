/*
 * The message is the server's info for the order result, or "order failed : code <n>" when info is
 * empty, or "order failed : no result" when the result is null.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;

import java.util.HashMap;

/**
 * The server made no order for a payment.
 */
public class OrderError extends RuntimeException implements AloneError {
    public OrderError(Result<OrderInfo> result, HashMap<String, String> infos) {
        super(ErrorUtil.describe("order failed", result));
    }
}
