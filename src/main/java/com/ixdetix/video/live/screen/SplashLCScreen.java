/*
 * Runs the launch screen: it shows an animated image, starts two billing checks, reads one remote
 * configuration node from the Firebase Realtime Database, and copies each of its values into
 * PreferenceStore. Once the configuration arrives, it may record the install and preload an
 * interstitial, then waits two seconds and opens the login or home screen depending on whether a
 * user identifier is stored. The legacy IabHelper inventory query can change the ads flag in
 * PreferenceStore and start syncCoins. The BillingClient connection acknowledges owned in-app
 * purchases. initBilling runs before the configuration listener stores a fresh private key, so the
 * helper is built with the key saved on an earlier launch.
 */
package com.ixdetix.video.live.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.live.api.ApiFactory;
import app.live.api.ApiResponse;
import app.live.api.CachedApiFactory;
import app.ads.helper.AdHelper;
import app.live.video.call.helper.IabHelper;
import app.ads.helper.Inventory;
import app.ads.helper.PreferenceStore;
import app.ads.helper.PurchaseResult;
import app.ads.helper.SubscriptionManager;
import app.model.BalanceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixdetix.video.live.LoginActivity;
import com.ixdetix.video.live.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;

public class SplashLCScreen extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Built in initBilling; the anonymous connection listener reads it back through
     * getBillingClient.
     */
    public BillingClient billingClient;
    public IabHelper.QueryInventoryFinishedListener checkListener;
    public ImageView gifView;
    /**
     * Static, so other screens read the value stored here; it is replaced by the remote "sec"
     * value on each successful configuration load and falls back to "5" when that child is
     * missing.
     */
    public static String adDelaySeconds = "5";

    public static boolean launchChecked;
    public static final String TAG = SplashLCScreen.class.getSimpleName();


    /**
     * Static accessor used by the anonymous listeners in initBilling to reach this instance's
     * billing client.
     */
    public static BillingClient getBillingClient(SplashLCScreen homeLCScreen) {
        return homeLCScreen.billingClient;
    }

    public SplashLCScreen() {
        // The listener is created in the constructor so it already exists when initBilling passes
        // it to queryInventoryAsync.
        this.checkListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(PurchaseResult result, Inventory inv) {
                if (result.isSuccess()) {
                    // Acts only when all three hold: no online-pay flag is stored, the inventory
                    // lacks the last purchased SKU, and the ads flag is still "false". The flag is
                    // then switched to "true", which is the value that lets this screen preload
                    // interstitials.
                    if (PreferenceStore.getOnlinePayFlag().isEmpty() && !inv.hasPurchase(PreferenceStore.getLastSkuPurchase()) && PreferenceStore.getIsRemoveAds().equals("false")) {
                        PreferenceStore.setIsRemoveAds("true");
                        // Coins are re-synced for the last purchased SKU only when the remote
                        // DeductCoin flag is exactly "0".
                        if (PreferenceStore.getDeductCoinFlag().equals("0")) {
                            SplashLCScreen.syncCoins(SplashLCScreen.this, PreferenceStore.getLastSkuPurchase());
                        }
                    }
                }
            }
        };
    }


    private void initBilling() {
        // PreferenceStore still holds the private key from the previous configuration load,
        // because this runs before the Firebase listener below stores the new one.
        final IabHelper helper = new IabHelper(this, PreferenceStore.getPrivateKey());
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(PurchaseResult result) {
                if (result.isSuccess()) {
                    try {
                        // If the query throws, the exception is only printed and checkListener
                        // never runs on this launch.
                        helper.queryInventoryAsync(SplashLCScreen.this.checkListener);
                    } catch (IabHelper.IabException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Purchase updates from this client go to onPurchasesUpdated, whose body is empty, so new
        // purchases reported here are not handled.
        this.billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is the billing library's OK; on any other code nothing is
                // acknowledged.
                if (billingResult.getResponseCode() == 0) {
                    try {
                        // Consume every owned in-app purchase
                        for (Purchase purchase : SplashLCScreen.getBillingClient(SplashLCScreen.this).queryPurchases("inapp").getPurchasesList()) {
                            AcknowledgePurchaseParams consumeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                            consumeParams.getPurchaseToken();
                            SplashLCScreen.getBillingClient(SplashLCScreen.this).acknowledgePurchase(consumeParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                }
                            });
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Window window = getWindow();
        if (SubscriptionManager.secureScreen) {
            // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
            // displays; it is set only when the shared secureScreen switch is on.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gifView = findViewById(R.id.ivGif);
        Glide.with(this).load(R.drawable.angel_gif).into(gifView);

        // Seeds the stored map with a single entry only when none exists, so later reads of it do
        // not return null.
        if (PreferenceStore.getHashMap() == null) {
            HashMap<String, Boolean> map = new HashMap<>();
            map.put("defult", true);
            PreferenceStore.setHashMap(map);
        }
        initBilling();
        // Reset on every launch; VipPurchase sets it to "false" after showing an interstitial, so
        // that path shows at most one ad per launch.
        PreferenceStore.setShowAd("true");
        SubscriptionManager.appRunning = true;
        SubscriptionManager.scheduleAlarm(this, "f");
        // ANDROID_ID is kept in a shared static so other screens can send it without querying
        // Settings again.
        SubscriptionManager.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Load the remote configuration, then continue to login or home
        FirebaseDatabase.getInstance().getReference().child("Angel_Live").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The listener fires once. A missing child reads as null and is stored unchanged;
                // only "sec" gets a fallback.
                String url = dataSnapshot.child("url").getValue(String.class);
                String dataurl = dataSnapshot.child("data_url").getValue(String.class);
                String auth = dataSnapshot.child("authentication").getValue(String.class);
                String register = dataSnapshot.child("register").getValue(String.class);
                String data = dataSnapshot.child("GetData").getValue(String.class);
                String joinCall = dataSnapshot.child("JoinCall").getValue(String.class);
                String getRendomCall = dataSnapshot.child("GetRendomCall").getValue(String.class);
                String joinRendomCall = dataSnapshot.child("JoinRendomCall").getValue(String.class);
                String startVideoCall = dataSnapshot.child("StartVideoCall").getValue(String.class);
                String listCallHistory = dataSnapshot.child("ChatList").getValue(String.class);
                String addFeedback = dataSnapshot.child("AddFeedback").getValue(String.class);
                String profileUpdate = dataSnapshot.child("ProfileUpdate").getValue(String.class);
                String disconnectCallVideoCall = dataSnapshot.child("DisconnectCall").getValue(String.class);
                String privacyPolicy = dataSnapshot.child("policy").getValue(String.class);
                String nativeBannerBig = dataSnapshot.child("fb_native_banner").getValue(String.class);
                String fbFull = dataSnapshot.child("fb_full").getValue(String.class);
                String fbNative = dataSnapshot.child("fb_native").getValue(String.class);
                String sku1 = dataSnapshot.child("sku1").getValue(String.class);
                String sku2 = dataSnapshot.child("sku2").getValue(String.class);
                String sku3 = dataSnapshot.child("sku3").getValue(String.class);
                String event_url = dataSnapshot.child("event_url").getValue(String.class);
                String event_install = dataSnapshot.child("Install").getValue(String.class);
                String event_force_purchase = dataSnapshot.child("force_purchase").getValue(String.class);
                String event_app_id = dataSnapshot.child("event_app_id").getValue(String.class);
                String event_AddPageEvent = dataSnapshot.child("AddPageEvent").getValue(String.class);
                String event_FackCall = dataSnapshot.child("fack_call").getValue(String.class);
                String chatList = dataSnapshot.child("ChatingList").getValue(String.class);
                String rendomGirls = dataSnapshot.child("RendomGirls").getValue(String.class);
                String chatAnswer = dataSnapshot.child("ChatAnswer").getValue(String.class);
                String buyCoin = dataSnapshot.child("GetBuyCoin").getValue(String.class);
                String purchaseCoin = dataSnapshot.child("PurchaseCoin").getValue(String.class);
                String packageEvents = dataSnapshot.child("EventPage").getValue(String.class);
                String oneTimeCoin = dataSnapshot.child("oneTimeCoin").getValue(String.class);
                String oneTimeDis = dataSnapshot.child("oneTimeDis").getValue(String.class);
                String oneTimeSku = dataSnapshot.child("oneTimeSku").getValue(String.class);
                String videoCoin = dataSnapshot.child("video_coin").getValue(String.class);
                String deductCoinFlag = dataSnapshot.child("DeductCoinFlag").getValue(String.class);
                String privateKey = dataSnapshot.child("private_key").getValue(String.class);
                String deductCoin = dataSnapshot.child("DeductCoin").getValue(String.class);
                adDelaySeconds = dataSnapshot.child("sec").getValue(String.class);
                String vipSku = dataSnapshot.child("vip_sku").getValue(String.class);
                String vipCoin = dataSnapshot.child("vip_coin").getValue(String.class);

                if (adDelaySeconds == null) {
                    adDelaySeconds = "5";
                }


                PreferenceStore.setUrl(url);
                PreferenceStore.setDataUrl(dataurl);
                PreferenceStore.setAuth(auth);
                PreferenceStore.setRegister(register);
                PreferenceStore.setData(data);
                PreferenceStore.setJoinCall(joinCall);
                PreferenceStore.setGetRendomCall(getRendomCall);
                PreferenceStore.setJoinRendomCall(joinRendomCall);
                PreferenceStore.setStartVideoCall(startVideoCall);
                PreferenceStore.setChatList(listCallHistory);
                PreferenceStore.setAddFeedback(addFeedback);
                PreferenceStore.setProfileUpdate(profileUpdate);
                PreferenceStore.setDisconnectCallVideoCall(disconnectCallVideoCall);
                PreferenceStore.setPolicy(privacyPolicy);
                PreferenceStore.setFbNativeBanner(nativeBannerBig);
                PreferenceStore.setFbFull(fbFull);
                PreferenceStore.setFbNative(fbNative);
                PreferenceStore.setEventUrl(event_url);
                PreferenceStore.setInstallRecord(event_install);
                PreferenceStore.setForcePurchase(event_force_purchase);
                PreferenceStore.setEventAppId(event_app_id);
                PreferenceStore.setAddPageEvent(event_AddPageEvent);
                PreferenceStore.setFackCall(event_FackCall);
                PreferenceStore.setSku1(sku1);
                PreferenceStore.setSku2(sku2);
                PreferenceStore.setSku3(sku3);
                PreferenceStore.setChatingList(chatList);
                PreferenceStore.setRendomGirls(rendomGirls);
                PreferenceStore.setChatAnswer(chatAnswer);
                PreferenceStore.setBuyCoin(buyCoin);
                PreferenceStore.setPurchaseCoin(purchaseCoin);
                PreferenceStore.setPackageEvents(packageEvents);
                PreferenceStore.setOneTimeCoin(oneTimeCoin);
                PreferenceStore.setOneTimeDis(oneTimeDis);
                PreferenceStore.setOneTimeSku(oneTimeSku);
                PreferenceStore.setVideoCoin(videoCoin);
                PreferenceStore.setDeductCoinFlag(deductCoinFlag);
                PreferenceStore.setPrivateKey(privateKey);
                PreferenceStore.setDeductCoin(deductCoin);
                PreferenceStore.setVipSku(vipSku);
                PreferenceStore.setVipCoin(vipCoin);

                // The install is reported only while the install marker is empty. registerDevice
                // sets it to "1" on a successful response, so a failed attempt is retried on the
                // next launch. The call comes after the setters because it reads the event URL,
                // install record and app id stored just above.
                if (PreferenceStore.getInstall().equals("")) {
                    registerDevice();
                }

                // Preloading here lets a later screen find a loaded interstitial ready to show.
                if (PreferenceStore.getIsRemoveAds().equals("true")) {
                    // Preload the interstitial ad
                    AdHelper.loadInterstitial(SplashLCScreen.this);
                }


                // The two-second wait starts when the configuration arrives, not when onCreate
                // runs, so a slow database read lengthens the splash.
                int SPLASH_TIME_OUT = 2000;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No stored user identifier means the user has not signed in, so login
                        // opens; otherwise home opens. finish() keeps the splash off the back
                        // stack in both cases.
                        if (PreferenceStore.getUserIdentifier().equals("")) {
                            Intent intent = new Intent(SplashLCScreen.this, LoginActivity.class);
                            SplashLCScreen.this.startActivity(intent);
                            SplashLCScreen.this.finish();
                        } else {
                            Intent intent = new Intent(SplashLCScreen.this, HomeLCScreen.class);
                            SplashLCScreen.this.startActivity(intent);
                            SplashLCScreen.this.finish();
                        }
                    }
                }, SPLASH_TIME_OUT);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On cancellation, navigation happens immediately and nothing is written, so
                // PreferenceStore keeps the values from the last successful load.
                if (PreferenceStore.getUserIdentifier().equals("")) {
                    Intent intent = new Intent(SplashLCScreen.this, LoginActivity.class);
                    SplashLCScreen.this.startActivity(intent);
                    SplashLCScreen.this.finish();
                } else {
                    Intent intent = new Intent(SplashLCScreen.this, HomeLCScreen.class);
                    SplashLCScreen.this.startActivity(intent);
                    SplashLCScreen.this.finish();
                }
            }
        });
    }

    /**
     * Sends the stored install record, event app id and package name to the stored event URL,
     * using the cached service factory.
     */
    public void registerDevice() {
        try {
            CachedApiFactory.createService(PreferenceStore.getEventUrl()).recordInstall(PreferenceStore.getInstallRecord(), PreferenceStore.getEventAppId(), getPackageName()).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // The marker is written only for an HTTP success; a failure or an error status
                    // leaves it empty for the next launch.
                    if (response.isSuccessful()) PreferenceStore.setInstall("1");
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.d("SucessApi", t.getMessage() + "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
    }

    /**
     * Shows a progress dialog, then asks the server for the balance using the stored deduct-coin
     * value, the user identifier, the given SKU and the package name. On success with status
     * "true", a non-empty balance string such as "120" is parsed and stored as 120; a null or
     * empty balance keeps the old stored value.
     */
    public static void syncCoins(final Activity activity, String sku) {
        try {
            SubscriptionManager.showProgressDialog(activity);
            ApiFactory.createService(PreferenceStore.getUrl()).fetchBalance(PreferenceStore.getDeductCoin(), PreferenceStore.getUserIdentifier(), sku, activity.getPackageName()).enqueue(new Callback<BalanceResponse>() {
                @Override
                public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {
                    // The dialog is dismissed on both the response and the failure path, so it
                    // never stays up after the request ends.
                    SubscriptionManager.dismissProgressDialog();
                    if (response.body() != null && response.isSuccessful() && response.body().getStatus().equals("true")) {
                        if (!(response.body().getBalance() == null || response.body().getBalance().equals(""))) {
                            PreferenceStore.setBalance(Integer.parseInt(response.body().getBalance()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<BalanceResponse> call, Throwable t) {
                    SubscriptionManager.dismissProgressDialog();
                    Log.d("SucessApi", t.getMessage() + "");
                }
            });
        } catch (Exception e) {
            SubscriptionManager.showProgressDialog(activity);
            e.printStackTrace();
        }
    }

}
