package com.ixdetix.video.live.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import app.live.video.call.api.ApiClient;
import app.live.api.ApiResponse;
import app.live.video.call.api.EventApiClient;
import app.ads.helper.AdHelper;
import app.live.video.call.helper.IabHelper;
import app.ads.helper.Inventory;
import app.ads.helper.PreferenceStore;
import app.ads.helper.PurchaseResult;
import app.ads.helper.SubscriptionManager;
import app.model.BalanceResponse;

import b.b.h0;
import b.b.i0;
import b.c.b.e_2;

import com.android.billingclient.api.Purchase;
import com.ixdetix.video.live.LoginActivity;
import com.ixdetix.video.live.R;

import d.a.a.c.c_2;
import d.a.a.c.f_2;
import d.a.a.c.h_2;
import d.a.a.c.n;

import d.h.c.r.i;
import d.h.c.r.w;

import h.m;

import java.util.HashMap;
import java.util.List;

public class SplashLCScreen extends e_2 implements n {
    public d.a.a.c.d_2 billingClient;
    public IabHelper.QueryInventoryFinishedListener checkListener;
    public ImageView gifView;
    public static String securityCode = "5";

    public static boolean launchChecked;
    public static final String TAG = SplashLCScreen.class.getSimpleName();


    public static d.a.a.c.d_2 getBillingClient(SplashLCScreen homeLCScreen) {
        return homeLCScreen.billingClient;
    }

    public SplashLCScreen() {
        this.checkListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(PurchaseResult result, Inventory inv) {
                if (result.isSuccess()) {
                    if (PreferenceStore.getOnlinePayFlag().isEmpty() && !inv.hasPurchase(PreferenceStore.getLastSkuPurchase()) && PreferenceStore.getRemoveAds().equals("false")) {
                        PreferenceStore.setRemoveAds("true");
                        if (PreferenceStore.getDeductCoinFlag().equals("0")) {
                            SplashLCScreen.syncCoins(SplashLCScreen.this, PreferenceStore.getLastSkuPurchase());
                        }
                    }
                }
            }
        };
    }


    private void initBilling() {
        final IabHelper helper = new IabHelper(this, PreferenceStore.getPrivateKey());
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(PurchaseResult result) {
                if (result.isSuccess()) {
                    try {
                        helper.queryInventoryAsync(SplashLCScreen.this.checkListener);
                    } catch (IabHelper.IabException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        this.billingClient = d.a.a.c.d_2.a(this).a(this).b().a();
        this.billingClient.a(new f_2() {
            @Override
            public void c(h_2 billingResult) {
                if (billingResult.b() == 0) {
                    try {
                        // Consume every owned in-app purchase
                        for (Purchase purchase : SplashLCScreen.getBillingClient(SplashLCScreen.this).b("inapp").b()) {
                            d.a.a.c.b_2 consumeParams = d.a.a.c.b_2.c().b(purchase.h()).a();
                            consumeParams.a();
                            SplashLCScreen.getBillingClient(SplashLCScreen.this).a(consumeParams, new c_2() {
                                @Override
                                public void b(h_2 billingResult) {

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
            public void a() {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Window window = getWindow();
        // FLAG_SECURE
        if (SubscriptionManager.showInterstitial) {
            window.setFlags(8192, 8192);
        }
        getWindow().setFlags(1024, 1024);

        gifView = findViewById(R.id.ivGif);
        d.d.a.b_2.a(this).a(Integer.valueOf(R.drawable.angel_gif)).a(gifView);

        if (PreferenceStore.getHashMap() == null) {
            HashMap<String, Boolean> map = new HashMap<>();
            map.put("defult", true);
            PreferenceStore.setHashMap(map);
        }
        initBilling();
        PreferenceStore.setShowAd("true");
        SubscriptionManager.purchaseInProgress = true;
        SubscriptionManager.scheduleAlarm((Context) this, "f");
        SubscriptionManager.lastSkuId = Settings.Secure.getString(getContentResolver(), "android_id");

        // Load the remote configuration, then continue to login or home
        i.h().c().e("Angel_Live").a(new w() {
            @Override
            public void a(@h0 d.h.c.r.c_2 dataSnapshot) {
                String url = dataSnapshot.a("url").a(String.class);
                String dataurl = dataSnapshot.a("data_url").a(String.class);
                String auth = dataSnapshot.a("authentication").a(String.class);
                String register = dataSnapshot.a("register").a(String.class);
                String data = dataSnapshot.a("GetData").a(String.class);
                String joinCall = dataSnapshot.a("JoinCall").a(String.class);
                String getRendomCall = dataSnapshot.a("GetRendomCall").a(String.class);
                String joinRendomCall = dataSnapshot.a("JoinRendomCall").a(String.class);
                String startVideoCall = dataSnapshot.a("StartVideoCall").a(String.class);
                String listCallHistory = dataSnapshot.a("ChatList").a(String.class);
                String addFeedback = dataSnapshot.a("AddFeedback").a(String.class);
                String profileUpdate = dataSnapshot.a("ProfileUpdate").a(String.class);
                String disconnectCallVideoCall = dataSnapshot.a("DisconnectCall").a(String.class);
                String privacyPolicy = dataSnapshot.a("policy").a(String.class);
                String nativeBannerBig = dataSnapshot.a("fb_native_banner").a(String.class);
                String fal_intestial = dataSnapshot.a("fb_full").a(String.class);
                String fal_native = dataSnapshot.a("fb_native").a(String.class);
                String sku1 = dataSnapshot.a("sku1").a(String.class);
                String sku2 = dataSnapshot.a("sku2").a(String.class);
                String sku3 = dataSnapshot.a("sku3").a(String.class);
                String event_url = dataSnapshot.a("event_url").a(String.class);
                String event_install = dataSnapshot.a("Install").a(String.class);
                String event_force_purchase = dataSnapshot.a("force_purchase").a(String.class);
                String event_app_id = dataSnapshot.a("event_app_id").a(String.class);
                String event_AddPageEvent = dataSnapshot.a("AddPageEvent").a(String.class);
                String event_FackCall = dataSnapshot.a("fack_call").a(String.class);
                String chatList = dataSnapshot.a("ChatingList").a(String.class);
                String rendomGirls = dataSnapshot.a("RendomGirls").a(String.class);
                String chatAnswer = dataSnapshot.a("ChatAnswer").a(String.class);
                String getBuyCoin = dataSnapshot.a("GetBuyCoin").a(String.class);
                String purchaseCoin = dataSnapshot.a("PurchaseCoin").a(String.class);
                String packageEvents = dataSnapshot.a("EventPage").a(String.class);
                String oneTimeCoin = dataSnapshot.a("oneTimeCoin").a(String.class);
                String oneTimeDis = dataSnapshot.a("oneTimeDis").a(String.class);
                String oneTimeSku = dataSnapshot.a("oneTimeSku").a(String.class);
                String videoCoin = dataSnapshot.a("video_coin").a(String.class);
                String deductCoinFlag = dataSnapshot.a("DeductCoinFlag").a(String.class);
                String privateKey = dataSnapshot.a("private_key").a(String.class);
                String deductCoin = dataSnapshot.a("DeductCoin").a(String.class);
                securityCode = dataSnapshot.a("sec").a(String.class);
                String vipSku = dataSnapshot.a("vip_sku").a(String.class);
                String vipCoin = dataSnapshot.a("vip_coin").a(String.class);

                if (securityCode == null) {
                    securityCode = "5";
                }


                PreferenceStore.setUrl(url);
                PreferenceStore.setDataUrl(dataurl);
                PreferenceStore.setAuth(auth);
                PreferenceStore.setRegister(register);
                PreferenceStore.setData(data);
                PreferenceStore.setJoinCall(joinCall);
                PreferenceStore.setRendomCall(getRendomCall);
                PreferenceStore.setJoinRendomCall(joinRendomCall);
                PreferenceStore.setStartVideoCall(startVideoCall);
                PreferenceStore.setChatList(listCallHistory);
                PreferenceStore.setAddFeedback(addFeedback);
                PreferenceStore.setProfileUpdate(profileUpdate);
                PreferenceStore.setDisconnectCallVideoCall(disconnectCallVideoCall);
                PreferenceStore.setPolicy(privacyPolicy);
                PreferenceStore.setFbNativeBanner(nativeBannerBig);
                PreferenceStore.setFbFull(fal_intestial);
                PreferenceStore.setFbNative(fal_native);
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
                PreferenceStore.setBuyCoin(getBuyCoin);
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

                if (PreferenceStore.getInstall().equals("")) {
                    registerDevice();
                }

                if (PreferenceStore.getRemoveAds().equals("true")) {
                    // Preload the interstitial ad
                    AdHelper.loadInterstitial(SplashLCScreen.this);
                }


                int SPLASH_TIME_OUT = 2000;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                }, (long) SPLASH_TIME_OUT);
            }

            @Override
            public void a(@h0 d.h.c.r.d_2 databaseError) {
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

    public void registerDevice() {
        try {
            EventApiClient.create(PreferenceStore.getEventUrl()).sendInstall(PreferenceStore.getInstallRecord(), PreferenceStore.getEventAppId(), getPackageName()).a(new h.d_2<ApiResponse>() {
                @Override
                public void a(h.b_2<ApiResponse> call, m<ApiResponse> response) {
                    PreferenceStore.setInstall("1");
                }

                @Override
                public void a(h.b_2<ApiResponse> call, Throwable t) {
                    Log.d("SucessApi", t.getMessage() + "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void a(h_2 billingResult, @i0 List<Purchase> list) {
    }

    public static void syncCoins(final Activity activity, String sku) {
        try {
            SubscriptionManager.showProgressDialog(activity);
            ApiClient.create(PreferenceStore.getUrl()).syncCoins(PreferenceStore.getDeductCoin(), PreferenceStore.getUserIdentifier(), sku, activity.getPackageName()).a(new h.d_2<BalanceResponse>() {
                @Override
                public void a(h.b_2<BalanceResponse> call, m<BalanceResponse> response) {
                    SubscriptionManager.dismissProgressDialog();
                    if (response.a() != null && response.e() && response.a().getStatus().equals("true")) {
                        if (!(response.a().getBalance() == null || response.a().getBalance().equals(""))) {
                            PreferenceStore.setBalance(Integer.parseInt(response.a().getBalance()));
                        }
                    }
                }

                @Override
                public void a(h.b_2<BalanceResponse> call, Throwable t) {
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
