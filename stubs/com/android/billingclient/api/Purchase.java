// Stand-in for Play Billing client com.android.billingclient.api.Purchase: an owned product.
package com.android.billingclient.api;

import java.util.List;

/** The billing stand-in owns nothing, so it never hands one out; these are what the app reads of one. */
public abstract class Purchase {

    public abstract String getPurchaseToken();

    /** 1 = purchased. */
    public abstract int getPurchaseState();

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
