/*
 * Stand-in for the Play Store's in-app billing service (the binder behind
 * com.android.vending.billing.IInAppBillingService): it answers UNPAID. Product details come from
 * the catalogue stubs/billing/products.json (classpath resource "/billing/products.json", read
 * here once for both billing stand-ins); nothing is owned; a buy request completes no purchase.
 * Only a test's own call to setPurchase hands one purchase back (getPurchases, getBuyIntent for
 * its sku, consumePurchase for its token) until it is consumed or clear() is called.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBillingStandIn extends IInAppBillingService.Stub {
    private static final String CATALOGUE = "/billing/products.json";
    private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ERROR = 6;
    private static final int ITEM_NOT_OWNED = 8;

    private static String purchaseJson;
    private static String purchaseSignature;
    private static Map<String, JSONObject> catalogue;

    private final Context context;

    public PlayStoreBillingStandIn(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Test hook: the one purchase the service hands back until it is consumed. */
    public static synchronized void setPurchase(String json, String signature) {
        purchaseJson = json;
        purchaseSignature = signature;
    }

    /** Test hook: forget the test purchase. */
    public static synchronized void clear() {
        purchaseJson = null;
        purchaseSignature = null;
    }

    /**
     * Test hook: the result data the Play Store's purchase screen would return for the test
     * purchase (RESPONSE_CODE 0, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE); null when none is set.
     */
    public static synchronized Intent purchaseResultIntent() {
        if (purchaseJson == null) {
            return null;
        }
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", OK);
        data.putExtra("INAPP_PURCHASE_DATA", purchaseJson);
        data.putExtra("INAPP_DATA_SIGNATURE", purchaseSignature);
        return data;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return answer;
        }
        Map<String, JSONObject> products = catalogue();
        if (products == null) {
            answer.putInt("RESPONSE_CODE", ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            JSONObject product = products.get(sku);
            if (product != null && product.optString("type").equals(type)) {
                details.add(product.toString());
            }
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        Map<String, JSONObject> products = catalogue();
        JSONObject product = products == null ? null : products.get(sku);
        if (product == null || !product.optString("type").equals(type)) {
            answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return answer;
        }
        // Any catalogue item other than the test purchase's sku is refused as USER_CANCELED, where
        // the real service offers a buy intent for every available item.
        if (!sku.equals(field(currentPurchaseJson(), "productId"))) {
            answer.putInt("RESPONSE_CODE", USER_CANCELED);
            return answer;
        }
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sku", sku);
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The continuation token is ignored and at most the one test purchase is listed, with no
        // INAPP_CONTINUATION_TOKEN, where the real service pages through every owned purchase.
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        String json;
        String signature;
        synchronized (PlayStoreBillingStandIn.class) {
            json = purchaseJson;
            signature = purchaseSignature;
        }
        String sku = field(json, "productId");
        Map<String, JSONObject> products = catalogue();
        JSONObject product = products == null || sku == null ? null : products.get(sku);
        String itemType = product == null ? "inapp" : product.optString("type", "inapp");
        if (json != null && itemType.equals(type)) {
            items.add(sku);
            data.add(json);
            signatures.add(signature == null ? "" : signature);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (PlayStoreBillingStandIn.class) {
            String token = field(purchaseJson, "purchaseToken");
            if (token == null) {
                token = field(purchaseJson, "token");
            }
            if (purchaseToken == null || !purchaseToken.equals(token)) {
                return ITEM_NOT_OWNED;
            }
            clear();
            return OK;
        }
    }

    private static synchronized String currentPurchaseJson() {
        return purchaseJson;
    }

    private static String field(String json, String name) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return o.has(name) ? o.getString(name) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The products by id, read once from the catalogue (a JSON array of Play SkuDetails objects);
     * null when it can't be read. The Play Billing client stand-in answers from it too.
     */
    public static synchronized Map<String, JSONObject> catalogue() {
        if (catalogue == null) {
            try (InputStream in = PlayStoreBillingStandIn.class.getResourceAsStream(CATALOGUE)) {
                if (in == null) {
                    throw new IOException("product catalogue not on the classpath: " + CATALOGUE);
                }
                JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                Map<String, JSONObject> products = new LinkedHashMap<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject product = array.getJSONObject(i);
                    products.put(product.getString("productId"), product);
                }
                catalogue = products;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return catalogue;
    }
}
