/*
 * Holds purchases and product details in memory, each keyed by SKU, so a query for one SKU is a
 * map lookup. The list getters build new lists from the map contents, so callers may change those
 * lists without touching the inventory.
 */
package app.ads.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    public Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    public Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public boolean hasSkuDetails(String sku) {
        return skuDetails.containsKey(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public List<String> getPurchasedSkus() {
        return new ArrayList<String>(purchases.keySet());
    }

    public void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    /**
     * A second purchase with the same SKU replaces the first.
     */
    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public void removePurchase(String sku) {
        if (purchases.containsKey(sku)) {
            purchases.remove(sku);
        }
    }

    public List<Purchase> getPurchases(){
        return new ArrayList(purchases.values());
    }

    /**
     * Walks every purchase and keeps the SKUs whose type string equals the given one; the order
     * follows HashMap iteration and is not fixed.
     */
    public List<String> getSkusByType(String type) {
        List<String> skus = new ArrayList<String>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.getType().equals(type)) {
                skus.add(purchase.getSku());
            }
        }
        return skus;
    }

}
