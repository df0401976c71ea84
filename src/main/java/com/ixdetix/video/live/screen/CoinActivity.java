/*
 * Shows a one-column list of coin packs, sells them through the store's in-app billing service,
 * and reports each completed purchase to the backend. loadProducts fetches the packs from the
 * server and then binds the billing service. Once it connects, a background thread asks the store
 * for each SKU's price and builds the CoinAdapter on the UI thread from the products, prices and
 * SKU list. A tap runs onItemClick and then launchBuyIntent; the store result returns to
 * onActivityResult under request code 1003, where the purchase is consumed and passed to
 * reportPurchase. Leaving by the back arrow or the back key goes through showInterstitialThenBack,
 * which may show a full-screen ad first.
 */
package com.ixdetix.video.live.screen;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;
import com.ixdetix.video.live.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.ads.helper.AdHelper;
import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.live.api.ApiFactory;
import app.live.adapter.CoinAdapter;
import app.model.CoinProductsResponse;
import app.model.PurchaseResponse;
import app.shop.model.CoinProduct;
import app.shop.model.ProductDetail;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CoinAdapter click listener. The public fields are shared by the Retrofit callback,
 * the billing worker thread and the UI thread, and each fills its part in that order.
 */
public class CoinActivity extends AppCompatActivity implements CoinAdapter.OnItemClickListener {

    /**
     * Coin packs from the server, in display order. onItemClick uses a tapped position as an index
     * into this list, and the price query is built from its SKUs in the same order.
     */
    public ArrayList<CoinProduct> products = new ArrayList<>();
    public CoinAdapter adapter;

    public RecyclerView recyclerView;
    public ImageView backImage;
    public TextView pageTitle;
    /**
     * Null until the billing service connects, and null again after it disconnects.
     * launchBuyIntent does nothing while it is null.
     */
    public IInAppBillingService billingService;
    /**
     * Created only after a successful product fetch, just before bindService is called.
     */
    public ServiceConnection serviceConnection;
    /**
     * One entry per item in the store's DETAILS_LIST, in the order the store returns them, which
     * need not match the order of products. For that reason the adapter also receives the SKU list
     * to pair them.
     */
    public ArrayList<ProductDetail> prices = new ArrayList<>();
    /**
     * Overwritten on each tap with the index of the pack being bought.
     */
    public int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xrvlcoin);

        recyclerView = findViewById(R.id.recyclerView);
        backImage = findViewById(R.id.imgBack);
        pageTitle = findViewById(R.id.txtPageTitle);

        pageTitle.setText("Buy Coins");

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialThenBack(CoinActivity.this);
            }
        });

        // Products load only when this check returns true. Otherwise the list stays empty and the
        // billing service is never bound.
        if (SubscriptionManager.isNetworkAvailable(this, true)){
            loadProducts();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billingService is assigned only inside onServiceConnected, so a non-null value means
        // bindService succeeded and serviceConnection is registered to be unbound.
        if (billingService != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Runs asynchronously. The progress dialog shown here is dismissed in both callbacks, and a
     * successful fetch chains straight into binding the billing service.
     */
    public void loadProducts() {

        try {
            SubscriptionManager.showProgressDialog(this);

            Call<CoinProductsResponse> call = ApiFactory.createService(PreferenceStore.getUrl()).fetchCoinProducts(

                    PreferenceStore.getBuyCoin(),
                    PreferenceStore.getUserIdentifier(),
                    getPackageName()

            );
            call.enqueue(new Callback<CoinProductsResponse>() {
                @Override
                public void onResponse(Call<CoinProductsResponse> call, Response<CoinProductsResponse> response) {

                    SubscriptionManager.dismissProgressDialog();

                    // A null body or a non-2xx response leaves the list empty and never binds
                    // billing.
                    if (response.body() != null) {
                        if (response.isSuccessful()) {

                            List<CoinProduct> list = response.body().getProducts();
                            // Appends to the existing list instead of replacing it.
                            products.addAll(list);

                            // A span count of 1 lays the packs out as a single column.
                            GridLayoutManager layoutManager = new GridLayoutManager(CoinActivity.this, 1);
                            recyclerView.setLayoutManager(layoutManager);



                            // A new connection is built for each successful fetch. Its
                            // onServiceConnected is where the price query starts.
                            serviceConnection = new ServiceConnection() {
                                @Override
                                public void onServiceConnected(ComponentName name, IBinder iBinder) {

                                    billingService = IInAppBillingService.Stub.asInterface(iBinder);
                                    if (billingService != null) {

                                        // Query the Play Store prices for all SKUs on a background thread
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The SKUs are collected in the same order as
                                                // products. The same list object is later handed to
                                                // the adapter.
                                                final ArrayList skuList = new ArrayList();
                                                for (int i = 0; i < products.size(); i++) {
                                                    skuList.add(products.get(i).getSku());
                                                }

                                                Bundle querySku = new Bundle();
                                                querySku.putStringArrayList("ITEM_ID_LIST", skuList);
                                                try {
                                                    // API version 3 with product type "inapp". This is a
                                                    // blocking binder call, which is why it runs on this
                                                    // worker thread rather than on the main thread.
                                                    Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySku);
                                                    int response = skuDetails.getInt("RESPONSE_CODE");
                                                    // In the billing API, 0 means OK. Any other code
                                                    // leaves the adapter unset, so the list stays blank.
                                                    if (response == 0) {
                                                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                                                        for (String thisResponse : responseList) {

                                                            ProductDetail productDetail = new ProductDetail();
                                                            // Each DETAILS_LIST entry is a JSON string. Only
                                                            // productId and the formatted price string are kept:
                                                            // the SKU goes into the ProductDetail subtitle and
                                                            // the price into its price.
                                                            JSONObject object = new JSONObject(thisResponse);

                                                            String sku = object.getString("productId");
                                                            String price = object.getString("price");
                                                            Log.d("priceCCCCC", "" + price);
                                                            productDetail.setSubtitle(sku);
                                                            productDetail.setPrice(price);
                                                            prices.add(productDetail);

                                                        }
                                                        // A RecyclerView may only be changed on the main
                                                        // thread, so the adapter is built and attached
                                                        // inside runOnUiThread.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Log.d("CHehehehe", "arr_BuyCoins  : " + products.size() + "  arr_dollor_res  : " + prices.size());
                                                                adapter = new CoinAdapter(CoinActivity.this, products, prices, skuList);
                                                                adapter.setOnItemClickListener(CoinActivity.this);
                                                                recyclerView.setAdapter(adapter);
                                                            }
                                                        });

                                                    }
                                                } catch (RemoteException e) {
                                                    e.printStackTrace();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();

                                    }

                                }

                                @Override
                                public void onServiceDisconnected(ComponentName name) {
                                    // After this, taps do nothing until the service connects
                                    // again.
                                    billingService = null;
                                }
                            };
                            // The intent names the store package explicitly because Android
                            // rejects binding to a service with an implicit intent.
                            Intent intentBiling = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                            intentBiling.setPackage("com.android.vending");
                            bindService(intentBiling, serviceConnection, BIND_AUTO_CREATE);



                        }


                    }

                }

                @Override
                public void onFailure(Call<CoinProductsResponse> call, Throwable t) {

                    SubscriptionManager.dismissProgressDialog();

                    Log.d("SucessApi", "" + t.getMessage());

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 1003 with RESULT_OK is handled. Cancelled or failed purchases fall through
     * silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code of the Play Store purchase flow
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            // INAPP_PURCHASE_DATA is a JSON string that holds productId and purchaseToken.
            final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // consumePurchase is a blocking binder call, so it runs on a new thread. Consuming the
            // purchase is what lets the same coin pack be bought again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(purchaseData);
                        String sku = object.getString("productId");
                        String token = object.getString("purchaseToken");
                        billingService.consumePurchase(3, getPackageName(), object.getString("purchaseToken"));
                        Log.d("ProductDetail111", "Token  : " + object.getString("purchaseToken") + " IDD   : " + sku);
                        // The SKU is saved before the server report, so it is stored even if the
                        // report later fails.
                        PreferenceStore.setLastSkuPurchase(sku);
                        reportPurchase(sku,token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onBackPressed() {

        showInterstitialThenBack(this);
    }

    /**
     * Calls the superclass back handling directly. Calling this class's onBackPressed would route
     * back into showInterstitialThenBack and never leave.
     */
    private void exitScreen(){
        super.onBackPressed();
    }

    /**
     * Sends the SKU and purchase token for server-side checking. A successful reply carries the
     * new coin balance.
     */
    public void reportPurchase(String Skuid,String token){
        try {
            SubscriptionManager.showProgressDialog(this);

            Call<PurchaseResponse> call = ApiFactory.createService(PreferenceStore.getUrl()).verifyPurchase(

                    PreferenceStore.getPurchaseCoin(),
                    PreferenceStore.getUserIdentifier(),
                    Skuid,
                    token,
                    getPackageName(),""

            );
            call.enqueue(new Callback<PurchaseResponse>() {
                @Override
                public void onResponse(Call<PurchaseResponse> call, Response<PurchaseResponse> response) {

                    SubscriptionManager.dismissProgressDialog();

                    if (response.body() != null) {
                        if (response.isSuccessful()) {

                            // The balance arrives as a string and is parsed to an int; text that
                            // is not a number throws NumberFormatException inside this callback.
                            PreferenceStore.setBalance(Integer.parseInt(response.body().getBalance()));
                            // Stores "false" in the remove-ads flag. showInterstitialThenBack
                            // shows ads only when that flag reads "true", so afterwards leaving
                            // this screen skips the ad.
                            PreferenceStore.setIsRemoveAds("false");
                        }
                    }

                }

                @Override
                public void onFailure(Call<PurchaseResponse> call, Throwable t) {

                    SubscriptionManager.dismissProgressDialog();

                    Log.d("SucessApi", "" + t.getMessage());

                }
            });


        } catch (Exception e) {
            SubscriptionManager.showProgressDialog(this);

            e.printStackTrace();
        }
    }

    /**
     * position indexes products. The coin amount goes into a static field of SubscriptionManager
     * before the buy flow starts.
     */
    @Override
    public void onItemClick(View v, int position) {
        Log.d("MainActivity_Billing", "SKU    " + products.get(position).getSku());
        selectedPosition = position;
        SubscriptionManager.selectedCoinAmount = products.get(position).getCoin();
        launchBuyIntent(products.get(position).getSku());
    }

    /**
     * Asks the billing service for a purchase PendingIntent and launches it under request code
     * 1003, the code onActivityResult checks for.
     */
    private void launchBuyIntent(String sku){
        if (billingService != null) {
            try {
                // The last argument is the developer payload, which the store returns inside the
                // purchase data.
                Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                        sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // If BUY_INTENT is missing, the tap has no visible effect.
                if (pendingIntent != null) {
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 1003, new Intent(), 0, 0, 0);
                }

            } catch (RemoteException | IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An ad is shown only when both the remove-ads flag and the show-ad flag read "true" and
     * AdHelper returns an interstitial that has already loaded. When a check fails, it calls
     * exitScreen at once.
     */
    private void showInterstitialThenBack(final Activity activity) {
        if (PreferenceStore.getIsRemoveAds().equals("true")) {
            if (PreferenceStore.getShowAd().equals("true")) {
                final InterstitialAd mInterstitialAd = AdHelper.getReadyInterstitial(activity);


                if (mInterstitialAd != null) {
                    // The listener is attached before show() so that dismissing the ad is what
                    // finishes the screen.
                    mInterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial displayed callback
                            Log.e("Interstitialssss", "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            Log.e("Interstitialssss", "onInterstitialDismissed");

                            // The screen closes only after the ad is dismissed. The next
                            // interstitial is then requested so it can be ready later.
                            goBack(CoinActivity.this);
                            AdHelper.enableAdsAfterDelay();

                            AdHelper.loadInterstitial(activity);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                            // On an error the listener only logs, so the screen stays open.
                            Log.e("Interstitialssss", "Interstitial ad failed to load: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                            Log.d("Interstitialssss", "Interstitial ad is loaded and ready to be displayed!");

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                            Log.d("Interstitialssss", "Interstitial ad clicked!");

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Interstitial ad impression logged callback
                            Log.d("Interstitialssss", "Interstitial ad impression logged!");
                        }
                    });
                }


                if (mInterstitialAd != null) {


                    try {
                        if (mInterstitialAd.isAdLoaded()) {
                            try {
                                // The progress dialog covers the pause before show(). The pause in
                                // milliseconds is read from the show_sce string resource; if that
                                // text is not a number, parsing throws, the exception is caught
                                // below and the screen stays open.
                                SubscriptionManager.showProgressDialog(activity);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        SubscriptionManager.dismissProgressDialog();


                                        // The show-ad flag is cleared before showing, so later
                                        // back presses skip the ad for as long as it stays
                                        // "false".
                                        PreferenceStore.setShowAd("false");
                                        mInterstitialAd.show();

                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));




                            } catch (Exception error) {
                                error.printStackTrace();
                            }

                        } else {

                            // The ad has not loaded yet, so the screen closes without waiting for
                            // it.
                            exitScreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {


                    exitScreen();
                }
            } else {
                exitScreen();
            }
        } else {

            exitScreen();
        }
    }


    /**
     * Static bridge that lets the anonymous ad listener call the private exitScreen.
     */
    public static void goBack(CoinActivity activity) {
        activity.exitScreen();
    }

}
