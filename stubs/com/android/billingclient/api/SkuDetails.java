// Stand-in for Play Billing client com.android.billingclient.api.SkuDetails: a product's listing, from its JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject json;

    /** A listing of the Play Store stand-in's catalogue (Play's format: productId, type, price, ...). */
    SkuDetails(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }
}
