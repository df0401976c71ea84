/*
 * Sells the VIP item through the legacy bound billing service. onCreate fills the price and coin
 * text, starts a timer that cycles the feature slides, and binds to the store's billing service.
 * Once connected, a background thread looks up the price of the stored VIP SKU. launchPurchase
 * opens the buy flow with request code 1003. onActivityResult consumes and verifies the returned
 * purchase off the UI thread. Back and close both go through showAdThenClose, which may show an
 * interstitial before leaving.
 */
package com.ixdetix.video.live.screen;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.live.adapter.SliderAdapter;
import app.ads.helper.AdHelper;
import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;
import com.ixdetix.video.live.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VipPurchase extends AppCompatActivity {
    /**
     * Set when the service connects and cleared on disconnect; launchPurchase does nothing while
     * it is null.
     */
    public IInAppBillingService billingService;
    public ServiceConnection serviceConnection;
    public String price;
    public TextView priceView, coinView;
    public ViewPager viewPager;
    public int[] slideImages;
    public String productSku = "android.test.purchased";
    /**
     * Static, so it is shared by every instance; AutoScrollTask checks it on each tick and skips
     * the page change when it is false.
     */
    public static boolean autoScroll = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_purchase);

        viewPager = findViewById(R.id.viewPager);
        priceView = findViewById(R.id.txtRs);
        coinView = findViewById(R.id.txtCoin);
        TabLayout indicator = findViewById(R.id.indicator);

        slideImages = new int[]{
                R.drawable.unlimited_videocall,
                R.drawable.see_like,
                R.drawable.remove_ads,
                R.drawable.boost_profile
        };

        coinView.setText(PreferenceStore.getVipCoin());

        SliderAdapter sliderAdapter = new SliderAdapter(this, slideImages);
        viewPager.setAdapter(sliderAdapter);

        //auto page scroll
        Timer timer = new Timer();
        // The first tick comes 5000 ms after creation, then one every 3000 ms, on the timer's own
        // thread.
        timer.scheduleAtFixedRate(new AutoScrollTask(), 5000, 3000);

        indicator.setupWithViewPager(viewPager, true);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The connection callback arrives some time after bindService returns, so the
                // price lookup cannot start in onCreate itself.
                billingService = IInAppBillingService.Stub.asInterface(iBinder);

                if (billingService != null) {
                    // getSkuDetails is a blocking call to the store service, so it runs on a
                    // separate thread and only the text update is posted back.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> skuList = new ArrayList<>();
                            skuList.add(PreferenceStore.getVipSku());

                            Bundle querySkus = new Bundle();
                            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                            try {
                                // API version 3 with type "inapp"; the query list holds only the
                                // VIP SKU read from PreferenceStore.
                                Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                                int mResponse = skuDetails.getInt("RESPONSE_CODE");
                                String priceTxt = "";
                                if (mResponse == 0) {
                                    Iterator it = skuDetails.getStringArrayList("DETAILS_LIST").iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        }
                                        String skuJson = (String) it.next();
                                        JSONObject object = new JSONObject(skuJson);
                                        String sku = object.getString("productId");
                                        String currencySymbol = SubscriptionManager.getCurrencySymbol(object.getString("price_currency_code"));
                                        VipPurchase.setPrice(VipPurchase.this, object.getString("price"));
                                        // The currency symbol is stripped from the price text: if
                                        // the price is "$4.99" and the returned symbol is "$", the
                                        // view shows "4.99". With several entries, the last one
                                        // wins.
                                        priceTxt = object.getString("price").replace(currencySymbol, "");
                                        Log.d("CheckAllSKU", priceTxt + " sku " + sku + " symbol " + currencySymbol);
                                    }

                                    // Wrapped in a one-element array so the UI runnable can read
                                    // it and replace it with the fallback.
                                    String[] txtPrice = {priceTxt};

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Shows "100" when no detail entry supplied a price.
                                            if (txtPrice[0] == null || txtPrice[0].isEmpty()) {
                                                txtPrice[0] = "100";
                                            }

                                            priceView.setText(txtPrice[0]);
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
            public void onServiceDisconnected(ComponentName componentName) {
                billingService = null;
            }
        };
        // Binds explicitly to the store package's billing service; BIND_AUTO_CREATE starts the
        // service if it is not running.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void launchPurchase(Activity activity, String sku) {
        IInAppBillingService service = this.billingService;
        if (service != null) {
            try {
                Bundle buyIntent = service.getBuyIntent(3, activity.getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                // Request code 1003 is the value onActivityResult checks. Every exception,
                // including a missing BUY_INTENT, is only printed, so the user sees nothing
                // happen.
                activity.startIntentSenderForResult(((PendingIntent) buyIntent.getParcelable("BUY_INTENT")).getIntentSender(), 1003, new Intent(), 0, 0, 0);
            } catch (RemoteException | IntentSender.SendIntentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static setter used from the background thread; it keeps the full price text with the
     * currency symbol.
     */
    public static String setPrice(VipPurchase vipPurchase, String price) {
        vipPurchase.price = price;
        return price;
    }


    private void closeActivity() {
        // Calls the superclass directly to leave the screen, because onBackPressed here is
        // overridden to route through showAdThenClose and would loop.
        super.onBackPressed();
    }

    private void showAdThenClose(Activity activity) {
        // The screen closes at once unless the ads flag and the ShowAd flag are both "true" and a
        // loaded interstitial is ready.
        if (PreferenceStore.getIsRemoveAds().equals("true")) {
            if (PreferenceStore.getShowAd().equals("true")) {
                final InterstitialAd interstitialAd = AdHelper.getReadyInterstitial(activity);
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e("Interstitialssss", "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e("Interstitialssss", "onInterstitialDismissed");
                            // Leaving happens only here, after the ad is dismissed; the ads
                            // re-enable step and a fresh interstitial load follow for the next
                            // screen.
                            exitScreen(VipPurchase.this);
                            AdHelper.enableAdsAfterDelay();
                            AdHelper.loadInterstitial(activity);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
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
                            Log.d("Interstitialssss", "Interstitial ad impression logged!");
                        }
                    });
                }
                if (interstitialAd != null) {
                    try {
                        if (interstitialAd.isAdLoaded()) {
                            try {
                                // A progress dialog covers the wait, whose length in milliseconds
                                // comes from the show_sce string resource. ShowAd is set to
                                // "false" just before showing, so the next back press closes
                                // directly.
                                SubscriptionManager.showProgressDialog(activity);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SubscriptionManager.dismissProgressDialog();
                                        PreferenceStore.setShowAd("false");
                                        interstitialAd.show();
                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            closeActivity();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    closeActivity();
                }
            } else {
                closeActivity();
            }
        } else {
            closeActivity();
        }
    }


    /**
     * Static bridge that lets the ad listener close this screen through closeActivity.
     */
    public static void exitScreen(final VipPurchase vipPurchase) {
        vipPurchase.closeActivity();
    }


    @Override
    public void onBackPressed() {
        // Back is routed through the ad step instead of closing straight away.
        showAdThenClose(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1003 is the request code used when launching the buy intent
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            // INAPP_PURCHASE_DATA is the JSON purchase record; its productId and purchaseToken
            // drive the steps below.
            final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(purchaseData);
                        String id = jsonObject.getString("productId");
                        // Consuming first makes the item purchasable again. It runs on a separate
                        // thread because the service call blocks. The product id is then stored as
                        // the last purchase and sent for verification with the same token.
                        billingService.consumePurchase(3, getPackageName(), jsonObject.getString("purchaseToken"));
                        Log.d("ProductDetail111", "Token  : " + jsonObject.getString("purchaseToken") + " IDD   : " + id);
                        PreferenceStore.setLastSkuPurchase(id);

                        SubscriptionManager.verifyPurchase(VipPurchase.this, id, jsonObject.getString("purchaseToken"));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VipPurchase.this, "Payment successfully", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (JSONException | RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    public void onContinue(View view) {
        // Buys the VIP SKU read from PreferenceStore, not the productSku field.
        launchPurchase(this, PreferenceStore.getVipSku());
    }

    public void onClose(View view) {
       showAdThenClose(this);
    }


    public class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            // A false flag skips the tick without stopping the timer, so scrolling resumes when it
            // becomes true again.
            if(autoScroll){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The index advances and wraps: with the four slides it goes 0, 1, 2, 3,
                        // then back to 0. The change is posted to the UI thread because the timer
                        // calls run on its own thread.
                        if (viewPager.getCurrentItem() < slideImages.length-1) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }
}
