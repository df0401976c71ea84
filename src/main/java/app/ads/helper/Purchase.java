package app.ads.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the billing service reports it: its type and the sku from the purchase JSON.
 */
public class Purchase {
    public String itemType;
    public String sku;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        sku = new JSONObject(jsonPurchaseInfo).optString("productId");
    }

    public String getType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
