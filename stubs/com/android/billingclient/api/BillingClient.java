// Stand-in for Play Billing client com.android.billingclient.api.BillingClient: answers unpaid; nothing owned, no purchase completes.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every answer reaches its listener on the main looper, as Play's does. Products come from the
 * catalogue {@value #CATALOGUE} on the classpath (a JSON array of Play SkuDetails objects).
 * queryPurchases answers an empty list, unless a test's own call to
 * {@link #setOwnedPurchasesForTest} put purchases there. launchBillingFlow never completes a
 * purchase: the PurchasesUpdatedListener hears USER_CANCELED.
 */
public class BillingClient {

    public static final String CATALOGUE = "/billing/products.json";

    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the purchases queryPurchases(skuType) answers from now on; null clears them. */
    public static void setOwnedPurchasesForTest(String skuType, List<Purchase> purchases) {
        synchronized (OWNED) {
            if (purchases == null) {
                OWNED.remove(skuType);
            } else {
                OWNED.put(skuType, new ArrayList<>(purchases));
            }
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        synchronized (OWNED) {
            List<Purchase> owned = OWNED.get(skuType);
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""),
                    owned != null ? new ArrayList<>(owned) : new ArrayList<Purchase>());
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        BillingResult billingResult;
        List<SkuDetails> list = null;
        if (!ready) {
            billingResult = disconnected();
        } else {
            try {
                list = readCatalogue(params.getSkusList(), params.getSkuType());
                billingResult = result(BillingResponseCode.OK, "");
            } catch (IOException | JSONException e) {
                billingResult = result(BillingResponseCode.ERROR, "Product catalogue " + CATALOGUE + ": " + e.getMessage());
            }
        }
        final BillingResult answer = billingResult;
        final List<SkuDetails> details = list;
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
            return disconnected();
        }
        if (params.getSku() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product given");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "No purchase completes here"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else if (find(params.getPurchaseToken()) == null) {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token");
        } else {
            answer = result(BillingResponseCode.OK, "");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    /** The owned purchase with this token. */
    private static Purchase find(String token) {
        synchronized (OWNED) {
            for (List<Purchase> purchases : OWNED.values()) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseToken().equals(token)) {
                        return purchase;
                    }
                }
            }
            return null;
        }
    }

    private static List<SkuDetails> readCatalogue(List<String> skus, String skuType) throws IOException, JSONException {
        InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE);
        if (in == null) {
            throw new IOException("not on the classpath");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        JSONArray products = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        List<SkuDetails> list = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (skus != null && skus.contains(product.optString("productId"))
                    && (skuType == null || skuType.equals(product.optString("type")))) {
                list.add(new SkuDetails(product.toString()));
            }
        }
        return list;
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected: call startConnection first");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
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
