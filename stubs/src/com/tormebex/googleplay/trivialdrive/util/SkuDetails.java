// Stand-in for the Play in-app billing helper (IabHelper family, SkuDetails); not the real library.
package com.tormebex.googleplay.trivialdrive.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's store listing, read from its JSON (productId, price, price_currency_code). */
public class SkuDetails {
    private final String json;
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        priceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
