package app.ads.helper;

/**
 * The product details of one sku; Inventory keys them by sku.
 */
public class SkuDetails {
    public String sku;

    public String getSku() {
        return sku;
    }
}
