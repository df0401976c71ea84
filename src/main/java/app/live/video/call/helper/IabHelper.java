/*
 * Connects to the Play Store's billing service and reports what the user owns, as an Inventory
 * built from verified purchases. startSetup must run first: it binds the service, checks in-app
 * support and records whether subscriptions are supported, and only then sets setupDone.
 * queryInventoryAsync hands queryInventory to a worker thread, with asyncInProgress allowing one
 * query at a time, and posts the outcome to the main thread. queryInventory reads the owned items
 * page by page through queryPurchases and keeps a purchase only when verifyPurchase accepts its
 * signature.
 */
package app.live.video.call.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import app.ads.helper.BillingException;
import app.ads.helper.BillingResponses;
import app.ads.helper.Inventory;
import app.ads.helper.Purchase;
import app.ads.helper.PurchaseResult;

/**
 * In-app billing v3 helper: binds the Play Store's billing service and reads what the user owns.
 * A purchase counts only when its signature verifies (SHA1withRSA over the purchase JSON) against
 * the base64 public key given here; with no key nothing verifies.
 */
public class IabHelper {
    public static final String TAG = "IabHelper";
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String VENDING_PACKAGE = "com.android.vending";
    public static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(PurchaseResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(PurchaseResult result, Inventory inv);
    }

    public static class IabException extends BillingException {
        public IabException(int response, String message) {
            super(response, message);
        }
    }

    public final Context context;
    public final String signatureBase64;
    /**
     * Set when the service connects and cleared when it disconnects; queryInventory refuses to run
     * while it is null.
     */
    public IInAppBillingService service;
    public ServiceConnection serviceConnection;
    /**
     * Becomes true only after the in-app support check passes; queryInventoryAsync and
     * queryInventory both require it.
     */
    public boolean setupDone;
    /**
     * Decides whether queryInventory also asks for subscription purchases.
     */
    public boolean subscriptionsSupported;
    /**
     * Allows one inventory query at a time; it is read and written only under the helper's lock.
     */
    public boolean asyncInProgress;
    /**
     * Lets the worker thread hand the query result back to the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
        // Keeps the application context when there is one, so the bound connection is not tied to
        // a passed-in Activity's lifetime; when getApplicationContext returns null, the given
        // context is kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.signatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A helper binds only once: a second call finds the connection already created and throws.
        if (serviceConnection != null) {
            throw new IllegalStateException("IabHelper is already set up.");
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface wraps the binder in the AIDL proxy; a null result leaves nothing to
                // call, so setup ends as unavailable.
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new PurchaseResult(BillingResponses.BILLING_UNAVAILABLE, "The billing service gave no interface."));
                    return;
                }
                String packageName = context.getPackageName();
                try {
                    // Version 3 in-app support is required; any other response code is passed
                    // unchanged to the listener, and setupDone stays false.
                    int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BillingResponses.OK) {
                        listener.onIabSetupFinished(new PurchaseResult(response, "In-app billing v3 is not supported."));
                        return;
                    }
                    // Missing subscription support does not fail setup; it only makes later
                    // queries skip the subs type.
                    subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BillingResponses.OK;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new PurchaseResult(BillingResponses.REMOTE_EXCEPTION, "Remote exception while setting up billing."));
                    return;
                }
                // Set before the listener runs, so a listener that queries the inventory straight
                // away passes the setupDone check.
                setupDone = true;
                listener.onIabSetupFinished(new PurchaseResult(BillingResponses.OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // The explicit package restricts the bind to the Play Store's implementation of the
        // billing action.
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(VENDING_PACKAGE);
        boolean bound;
        try {
            // A false return and a SecurityException both mean no connection will come, so the
            // listener hears BILLING_UNAVAILABLE here instead of from onServiceConnected.
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            listener.onIabSetupFinished(new PurchaseResult(BillingResponses.BILLING_UNAVAILABLE, "The billing service is not available on this device."));
        }
    }

    /** Queries the owned items on a worker thread; the listener hears the result on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabException {
        // The checks and the flag change happen under one lock, so two callers cannot both pass
        // the asyncInProgress check.
        synchronized (this) {
            if (!setupDone) {
                throw new IabException(BillingResponses.NOT_SET_UP, "Cannot query the inventory.");
            }
            if (asyncInProgress) {
                throw new IabException(BillingResponses.ASYNC_IN_PROGRESS, "Cannot query the inventory.");
            }
            asyncInProgress = true;
        }
        // The binder calls in queryInventory can block, so they run off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PurchaseResult result = new PurchaseResult(BillingResponses.OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory();
                } catch (BillingException e) {
                    // A failed query reaches the listener as the exception's result, with a null
                    // inventory.
                    result = e.getError();
                }
                // The flag is cleared before the listener is posted, so the listener may start
                // another query.
                synchronized (IabHelper.this) {
                    asyncInProgress = false;
                }
                final PurchaseResult finalResult = result;
                final Inventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    public Inventory queryInventory() throws BillingException {
        // Unlike the async entry point, this also checks service, which onServiceDisconnected can
        // set back to null after setup.
        if (!setupDone || service == null) {
            throw new IabException(BillingResponses.NOT_SET_UP, "Cannot query the inventory.");
        }
        Inventory inventory = new Inventory();
        queryPurchases(inventory, ITEM_TYPE_INAPP);
        // Subscriptions go into the same inventory, so it can hold both item types.
        if (subscriptionsSupported) {
            queryPurchases(inventory, ITEM_TYPE_SUBS);
        }
        return inventory;
    }

    /** A purchase whose signature does not verify is logged and left out of the inventory. */
    public void queryPurchases(Inventory inventory, String itemType) throws BillingException {
        // A null token asks for the first page; each later call passes the token that the previous
        // page returned.
        String continuationToken = null;
        do {
            Bundle owned;
            try {
                owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continuationToken);
            } catch (RemoteException e) {
                throw new BillingException(BillingResponses.REMOTE_EXCEPTION, "Remote exception while querying owned items.", e);
            }
            int response = getResponseCode(owned);
            if (response != BillingResponses.OK) {
                throw new BillingException(response, "Error querying owned items.");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signatures are paired by index, so lists of different lengths cannot be
            // matched and the whole query fails.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                throw new BillingException(BillingResponses.BAD_RESPONSE, "Incomplete answer to the owned-items query.");
            }
            for (int i = 0; i < data.size(); i++) {
                String json = data.get(i);
                String signature = signatures.get(i);
                // A bad signature drops only that purchase, while unreadable JSON in a verified
                // purchase fails the whole query.
                if (verifyPurchase(signatureBase64, json, signature)) {
                    try {
                        inventory.addPurchase(new Purchase(itemType, json));
                    } catch (JSONException e) {
                        throw new BillingException(BillingResponses.BAD_RESPONSE, "Unreadable purchase data.", e);
                    }
                } else {
                    Log.w(TAG, "Purchase signature does not verify, left out: " + json);
                }
            }
            // An absent or empty token ends the loop; otherwise the next page is fetched with it.
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
    }

    /** The service leaves RESPONSE_CODE out when it means OK. */
    public static int getResponseCode(Bundle bundle) {
        // A null bundle counts as BAD_RESPONSE and a missing key counts as OK. Any Number is read
        // through intValue, e.g. a Long 7 gives 7, and a value of any other type gives
        // BAD_RESPONSE.
        Object code = bundle == null ? Integer.valueOf(BillingResponses.BAD_RESPONSE) : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BillingResponses.OK;
        }
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        return BillingResponses.BAD_RESPONSE;
    }

    /** True only when all three are present and the signature verifies against the key. */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is an X.509-encoded public key in base64; Base64.decode throws
            // IllegalArgumentException on bad base64, which the catch below handles.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // The signature is checked over the UTF-8 bytes of the purchase JSON exactly as it was
            // received.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
