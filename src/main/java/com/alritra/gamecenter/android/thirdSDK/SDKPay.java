package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.pay.PayResult;

import java.util.HashMap;

import rx.Observable;

public interface SDKPay {

    /**
     * Extra order parameters for this pay type; null when there are none.
     */
    Observable<HashMap<String, String>> getPayInfo(String sdkName);

    Observable<PayResult> pay(String sdkName, OrderInfo orderInfo);
}
