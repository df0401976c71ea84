package app.ads.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product details the billing service hands back for one sku (a JSON string).
 */
public class SkuDetails {
    public String sku;
    public String json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = jsonSkuDetails;
        sku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
