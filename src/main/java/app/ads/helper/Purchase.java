package app.ads.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the billing service reports it: its type and the purchase JSON.
 */
public class Purchase {
    public String itemType;
    public String sku;
    public String originalJson;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        sku = new JSONObject(jsonPurchaseInfo).optString("productId");
    }

    public String getType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
