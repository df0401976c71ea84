// Stand-in for Play Billing client com.android.billingclient.api.BillingClient: answers unpaid; nothing owned, no purchase completes.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingStandIn;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every answer reaches its listener on the main looper, as Play's does. Products come from the
 * Play Store stand-in's catalogue (PlayStoreBillingStandIn.catalogue()). queryPurchases answers an
 * empty list. launchBillingFlow never completes a purchase: the PurchasesUpdatedListener hears
 * USER_CANCELED.
 */
public class BillingClient {

    // Play's BillingResponseCode values that the stand-in answers.
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ERROR = 6;
    private static final int ITEM_NOT_OWNED = 8;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here, unlike Play Billing, which needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The connection always succeeds with OK and no disconnect is ever reported, where
                // Play Billing binds the Play Store service and can fail.
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(OK));
            }
        });
    }

    /** Nothing is owned: an empty list, or null before the connection is set up. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ready ? new ArrayList<Purchase>() : null);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        Map<String, JSONObject> products = ready ? PlayStoreBillingStandIn.catalogue() : null;
        final BillingResult answer = new BillingResult(!ready ? SERVICE_DISCONNECTED : products == null ? ERROR : OK);
        final List<SkuDetails> details = products == null ? null : new ArrayList<SkuDetails>();
        if (products != null) {
            for (String sku : params.getSkusList()) {
                JSONObject product = products.get(sku);
                if (product != null && (params.getSkuType() == null || params.getSkuType().equals(product.optString("type")))) {
                    details.add(new SkuDetails(product));
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(answer, details);
            }
        });
    }

    /** Never completes a purchase: the purchases listener hears USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        if (params.getSku() == null) {
            return new BillingResult(DEVELOPER_ERROR);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                // No purchase screen is shown; the listener always hears USER_CANCELED, where Play
                // Billing opens the Play Store's purchase flow.
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
            }
        });
        return new BillingResult(OK);
    }

    /** Nothing is owned, so no token is known: ITEM_NOT_OWNED once connected. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        // The token is ignored and the answer depends only on the connection state, where Play
        // Billing checks it against the user's purchases.
        final BillingResult answer = new BillingResult(ready ? ITEM_NOT_OWNED : SERVICE_DISCONNECTED);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }
}
