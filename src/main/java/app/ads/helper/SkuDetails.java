package app.ads.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product details the billing service hands back for one sku (a JSON string).
 */
public class SkuDetails {
    public String itemType;
    public String sku;
    public String type;
    public String price;
    public String title;
    public String description;
    public String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
