/*
 * Static helper that drives two purchase paths, native ads and assorted UI utilities, sharing
 * state through static fields. For subscriptions, showSubscriptionDialog builds the dialog and
 * calls setupBillingClient, whose connection callback runs loadSkuDetails to fill the plan grid.
 * The continue button buys selectedSku, and the purchase listener calls restorePurchases to
 * acknowledge and mark the user subscribed. For one-time coins, showOneTimeDialog binds the legacy
 * service through BillingServiceConnection to show prices, launchPurchaseFlow starts request 1003,
 * and handlePurchaseResult consumes the purchase and confirms it with the server via
 * verifyPurchase. The native ad helpers skip work for subscribers.
 */
package app.ads.helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.vending.billing.IInAppBillingService;
import com.ixdetix.video.live.Application_LC;
import com.ixdetix.video.live.R;
import com.ixdetix.video.live.comman.AlarmRemindBroadcastReceiver;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.tabs.TabLayout;

import app.live.api.ApiFactory;
import app.live.api.ApiResponse;
import app.live.api.CachedApiFactory;
import app.live.adapter.HomeAdapter;
import app.live.adapter.SliderAdapter;
import app.live.adapter.SubscriptionAdapter;
import app.model.PurchaseResponse;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionManager {


    /**
     * Set only by the AutoScrollTask constructor. logPageEvent reads its package name, so it stays
     * null until a subscription dialog has started its slider timer.
     */
    public static Activity currentActivity;
    public static final String NATIVE_FB_TAG = "NativeFbLoa";

    /**
     * Latest banner requested. The banner's onAdLoaded compares against it, so a superseded load
     * is not rendered.
     */
    public static NativeBannerAd nativeBannerAd;


    /**
     * Replaced on every setupBillingClient call; restorePurchases and the continue button use
     * whichever instance is current.
     */
    public static BillingClient billingClient;
    /**
     * Assigned by showSubscriptionDialog before setupBillingClient runs, because the callback in
     * loadSkuDetails sets its adapter.
     */
    public static RecyclerView planRecyclerView;
    public static ViewPager imageViewPager;
    /**
     * subscriptionDialog is read by restorePurchases and the close handler; oneTimeDialog is
     * replaced by each showOneTimeDialog call.
     */
    public static Dialog subscriptionDialog, oneTimeDialog;
    /**
     * Plans in configured SKU order; positions in this list are the indexes that getDurationLabel
     * maps to month labels.
     */
    public static List<SkuDetails> skuDetailsList;
    /**
     * Plan the continue button buys. It stays null until the SKU query succeeds, and the adapter's
     * selection listener updates it afterwards.
     */
    public static SkuDetails selectedSku;
    /**
     * Single shared progress dialog: showProgressDialog replaces it and dismissProgressDialog
     * closes whichever is current.
     */
    public static Dialog progressDialog;

    /**
     * Slide resources; AutoScrollTask wraps back to item 0 after the last index.
     */
    public static int[] sliderImages;


    public static final String APP_NAME = "Angel_Live";
    public static final String READ_ALL_MSG_PATH = "Chat/ReadAllMsg";
    public static final String UPDATE_FCM_PATH = "Home/UpdateFcm";
    /**
     * Pool of 36 characters (10 digits and 26 lowercase letters) used by randomAlphanumeric.
     */
    public static final String ALPHANUMERIC_CHARS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    /**
     * Candidate alarm delays in hours for scheduleAlarm. The largest, 24, gives 86,400,000 ms,
     * which still fits in an int.
     */
    public static int[] alarmHours = {20, 21, 22, 23, 24};

    public static String[] chatMessages = new String[]{
            "\uD83D\uDE03I Love You ❤", "I need you \uD83D\uDE1F. Do you call me ?",
            "You're my favorite \uD83D\uDE18. Let's talk.\uD83D\uDE19",
            "I am waiting for you.\uD83D\uDE18 Let's chat together. \uD83D\uDE17",
            "I want you \uD83D\uDE1F.",
            "Want a beautiful girl ? \uD83D\uDE0D",
            " I missed you in bed. \uD83D\uDECF",
            "I want to know how you touch yourself. \uD83D\uDE18"
    };


    /**
     * Coin amount of the one-time offer, recorded when its purchase flow starts.
     */
    public static String selectedCoinAmount = "";
    public static LinearLayout nativeAdLayout;

    public static Boolean appRunning = false;
    public static NativeAd nativeAd;

    /**
     * selectedDuration holds the month label ("1", "3" or "6") of the chosen plan; the success
     * callback in logPageEvent resets it to empty.
     */
    public static String selectedDuration = "", skuPrice, deviceId = "";
    /**
     * sliderAutoScroll gates AutoScrollTask. The close button clears it and showSubscriptionDialog
     * sets it again.
     */
    public static boolean sliderAutoScroll = true, secureScreen = true;
    /**
     * Set and cleared by BillingServiceConnection; null means the legacy service is not bound, and
     * launchPurchaseFlow then does nothing.
     */
    public static IInAppBillingService billingService;
    public static ServiceConnection billingConnection;
    /**
     * Orders currencies by ISO code, because Currency is not Comparable and a TreeMap needs an
     * ordering.
     */
    public static SortedMap<Currency, Locale> currencyLocales = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
        public int compare(Currency c1, Currency c2) {
            return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
        }
    });

    // Map each currency to a locale that uses it, for symbol lookup
    static {
        Locale[] availableLocales = Locale.getAvailableLocales();
        for (Locale locale : availableLocales) {
            try {
                // Locales whose lookup throws, for example ones with no country, are skipped. When
                // several locales share a currency, the one iterated last overwrites the earlier
                // entries.
                Currency currency = Currency.getInstance(locale);
                currencyLocales.put(currency, locale);
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Called from the animation's end callback, so the bounce restarts each time it finishes and
     * keeps looping.
     */
    public static void startContinueAnimation(Activity activity, Dialog dialog) {
        animateContinueButton(activity, dialog);
    }


    /**
     * TimerTask that advances the subscription slider. It runs on the Timer's background thread,
     * so it posts the page change to the UI thread of currentActivity, which its constructor
     * overwrites.
     */
    public static class AutoScrollTask extends TimerTask {
        public AutoScrollTask(Activity activity) {
            SubscriptionManager.currentActivity = activity;
        }

        public void run() {
            if (sliderAutoScroll) {
                SubscriptionManager.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // With four slides, the pages go 0, 1, 2, 3 and then back to 0.
                        if (SubscriptionManager.imageViewPager.getCurrentItem() < SubscriptionManager.sliderImages.length - 1) {
                            SubscriptionManager.imageViewPager.setCurrentItem(SubscriptionManager.imageViewPager.getCurrentItem() + 1);
                        } else {
                            SubscriptionManager.imageViewPager.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }


    /**
     * Schedules a one-shot RTC_WAKEUP broadcast to AlarmRemindBroadcastReceiver after a random
     * number of hours taken from alarmHours. For gender "f" with the current hour below the pick,
     * the delay becomes the difference: a pick of 22 at 19:00 gives 3 hours. Otherwise the pick
     * itself is used as an hour count, so 22 gives 22 hours.
     */
    public static void scheduleAlarm(Context context, String gender) {
        try {
            Calendar calendar = Calendar.getInstance();
            int hour24hrs = calendar.get(Calendar.HOUR_OF_DAY);
            Random ran = new Random();
            int hour = alarmHours[ran.nextInt(alarmHours.length)];
            // A null gender throws here and is caught below, so no alarm is set.
            if ((gender.equals("f")) && hour24hrs < hour) {
                hour = hour - hour24hrs;
            }
            int oneHourMs = 60 * 60 * 1000;
            int delay = hour * oneHourMs;
            Intent intentAlarm = new Intent(context, AlarmRemindBroadcastReceiver.class);
            // The fixed request code and zero flags make every call resolve to the same
            // PendingIntent, so each new alarm replaces the previous one instead of adding
            // another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext() ,234324243, intentAlarm, 0);
            AlarmManager alarmManager =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            //set the alarm for particular time
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,pendingIntent);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a string of count characters, each picked uniformly from ALPHANUMERIC_CHARS. A count
     * of 0 gives an empty string, and a negative count throws from the StringBuilder constructor.
     */
    public static String randomAlphanumeric(int count) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append(ALPHANUMERIC_CHARS.charAt(random.nextInt(ALPHANUMERIC_CHARS.length())));
        }
        return builder.toString();
    }


    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing is focused, a throwaway view stands in so that getWindowToken has a
        // receiver and the call does not fail on null.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Creates a new BillingClient whose purchase listener handles subscription results, then
     * connects and loads plan details once setup reports OK. Disconnection is ignored, so a
     * dropped connection is not retried here.
     */
    public static void setupBillingClient(final Activity activity) {

        billingClient = BillingClient.newBuilder(activity).setListener(
                new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        int responseCode = billingResult.getResponseCode();

                        // Codes follow BillingResponseCode: 0 is OK, 1 is user canceled and 7 is
                        // item already owned. An already-owned result takes the same restore path
                        // as a fresh purchase.
                        switch (responseCode) {
                            case 0:
                                if (purchases == null) {
                                    return;
                                }
                                for (Purchase item : purchases) {
                                    // Handle the success of the subscription purchase
                                    if (item.getPurchaseState() == 1) {
                                        restorePurchases();
                                        // selectedDuration is stored before logPageEvent, whose
                                        // success callback clears it.
                                        PreferenceStore.setSubscriptionMonth(selectedDuration);
                                        logPageEvent(selectedDuration + " Month Subscription");
                                    }
                                }
                                break;
                            case 1:
                                break;
                            case 7:
                                restorePurchases();
                                break;
                            default:
                                break;
                        }
                    }
                }).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    loadSkuDetails(activity);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Queries subscription details for up to three SKU ids from PreferenceStore, skipping empty
     * ones. It rebuilds the result in that configured order, picks a default plan and binds the
     * plan grid. It relies on planRecyclerView having been set by showSubscriptionDialog.
     */
    public static void loadSkuDetails(final Activity activity) {
        final List<String> skuIds = new ArrayList<>();

        if(!PreferenceStore.getSku1().isEmpty()){
            skuIds.add(PreferenceStore.getSku1());
        }
        if(!PreferenceStore.getSku2().isEmpty()){
            skuIds.add(PreferenceStore.getSku2());
        }
        if(!PreferenceStore.getSku3().isEmpty()){
            skuIds.add(PreferenceStore.getSku3());
        }
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuIds).setType("subs");
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                if (billingResult.getResponseCode() == 0) {
                    if (skuDetails != null && skuDetails.size() > 0) {
                        skuDetailsList = new ArrayList();
                        // Keep the plans in the configured SKU order
                        for (int i = 0; i < skuIds.size(); i++) {
                            for (int j = 0; j < skuDetails.size(); j++) {
                                // Ids the store did not return are dropped and later positions
                                // shift: if only the first and third ids come back, the third plan
                                // sits at index 1.
                                if (skuIds.get(i).equals(skuDetails.get(j).getSku())) {
                                    skuDetailsList.add(skuDetails.get(j));
                                    break;
                                }
                            }
                        }

                        // The default is index 1, or 2 when the stored month is "3", which makes
                        // selectedDuration "6". The list must then hold at least two or three
                        // plans, or get throws IndexOutOfBoundsException.
                        int defaultPlan = 1;
                        if(PreferenceStore.getSubscriptionMonth().equals("3")){
                            defaultPlan = 2;
                        }
                        selectedSku = skuDetailsList.get(defaultPlan);
                        selectedDuration = getDurationLabel(defaultPlan);
                        final SubscriptionAdapter adapter = new SubscriptionAdapter(activity, skuDetailsList, defaultPlan);
                        planRecyclerView.setAdapter(adapter);
                        adapter.setOnPurchaseSelectedListener(new SubscriptionAdapter.PurchaseListener() {
                            @Override
                            public void onPurchaseSelected(int position, SkuDetails skuDetails) {
                                selectedSku = skuDetails;
                                // The position comes from the adapter, so it must match
                                // skuDetailsList indexes for the month label to be right.
                                selectedDuration = getDurationLabel(position);
                            }
                        });
                        Log.e("InAppPurchase", "not found sku" + skuDetails);
                    } else {
                        // An OK response with no details leaves the grid empty and selectedSku
                        // unchanged.
                        Log.e("InAppPurchase", "not found sku");
                    }
                } else {
                    Log.e("InAppPurchase", "error_try_again_later");
                }
            }
        });
    }


    public static String getDurationLabel(int position) {
        return getMonthsForIndex(position);
    }


    /**
     * Maps plan index 0, 1 and 2 to "1", "3" and "6"; any other index gives "".
     */
    public static String getMonthsForIndex(int index) {
        if (index == 0) return "1";
        else if (index == 1) return "3";
        else if (index == 2) return "6";
        else return "";
    }


    /**
     * Skipped for subscribers. Otherwise it replaces the shared nativeAd with a fresh request
     * using the placement id from PreferenceStore. The listener only logs; showNativeAd renders
     * the ad later, once isAdLoaded is true.
     */
    public static void loadNativeAd(final Activity activity) {
        if (!PreferenceStore.getPurchaseSubs()) {
            nativeAd = new NativeAd(activity, PreferenceStore.getFbNative());
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e(NATIVE_FB_TAG, "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e(NATIVE_FB_TAG, "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.d(NATIVE_FB_TAG, "Native ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d(NATIVE_FB_TAG, "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(NATIVE_FB_TAG, "Native ad impression logged!");
                }
            };
            nativeAd.setAdListener(nativeAdListener);

            // Request an ad
            nativeAd.loadAd();

        }
    }


    /**
     * Method to remove activity progress dialog
     */
    public static void dismissProgressDialog() {
        // Dismissing after the owning activity's window is gone throws IllegalArgumentException.
        // That is swallowed here along with any Error or other exception, so callers may invoke
        // this at any time.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final Error e) {
            e.toString();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Acknowledges every cached subscription purchase, then marks the user subscribed and closes
     * the subscription dialog. subscriptionDialog must be non-null, because dismiss sits outside
     * the try.
     */
    public static void restorePurchases() {
        List<Purchase> purchaseList;
        try {
            // The stored subscription state is cleared before the query.
            PreferenceStore.setSubscriptionState("");

            // getPurchasesList can be null when the query fails; the resulting
            // NullPointerException is caught, and the steps after the try still run.
            purchaseList = billingClient.queryPurchases("subs").getPurchasesList();
            for (Purchase purchases : purchaseList
            ) {
                String token = purchases.getPurchaseToken();
                AcknowledgePurchaseParams params =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                params.getPurchaseToken();

                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                };

                // Acknowledgement results are not checked; the listener is empty.
                billingClient.acknowledgePurchase(params, listener);

            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so it also runs when the query or an acknowledgement threw.
        markSubscribed();
        subscriptionDialog.dismiss();

    }


    /**
     * Returns the default display's height in pixels, as reported by getMetrics.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


    /**
     * Sends a page-view event asynchronously to the event server. A successful response clears
     * selectedDuration and a failure is only logged. currentActivity must be set for the package
     * name; otherwise the NullPointerException is caught and nothing is sent.
     */
    public static void logPageEvent(final String pageName) {
        try {
            String url = PreferenceStore.getEventUrl();
            Call<ApiResponse> call = CachedApiFactory.createService(url).logAppEvent(PreferenceStore.getAddPageEvent(),
                    PreferenceStore.getEventAppId(), pageName, currentActivity.getPackageName());
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    selectedDuration = "";

                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.d("SucessApi", "" + t.getMessage());

                }
            });


        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Load native banner ad in activity
     */
    public static void loadNativeBanner(final Activity activity, final LinearLayout nativeAdContainer) {
        // The container is cleared before each request, so an old banner never shows beside a new
        // one.
        try {

            if (!PreferenceStore.getPurchaseSubs()) {

                nativeAdContainer.removeAllViews();
                nativeBannerAd = new NativeBannerAd(activity, PreferenceStore.getFbNativeBanner());


                // Request an ad
                nativeBannerAd.loadAd();
                nativeBannerAd.setAdListener(new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.d("facebooklogall", "" + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        // A later call replaces nativeBannerAd, so a load event from the older
                        // banner fails this identity check and is ignored.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        // Inflate Native Banner Ad into Container
                        SubscriptionManager.populateNativeBanner(nativeBannerAd, nativeAdContainer, activity);


                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Starts the legacy one-time purchase. It asks the bound service for a buy intent (API 3, type
     * "inapp", fixed developer payload) and launches it with request code 1003, which
     * handlePurchaseResult matches. A missing BUY_INTENT surfaces as a caught
     * NullPointerException.
     */
    public static void launchPurchaseFlow(Activity activity, String skuId) {
        if (billingService != null) {

            try {
                Bundle buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(),
                        skuId, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1003, new Intent(), 0, 0, 0);
            } catch (RemoteException | IntentSender.SendIntentException e) {
                e.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Mark user is not subscribed
     */

    public static void markNotSubscribed() {
        // Clears the flag that loadNativeAd, loadNativeBanner, showNativeAd and the subscription
        // close button read.
        PreferenceStore.setPurchaseSubs(false);

    }


    /**
     * Method to inflate native banner ad in UI after loading ad
     *
     * @param nativeBannerAd   - Native banner ad after loading
     * @param nativeAdContainer - Native ad parent layout container where inflate ad
     * @param context          - Context used to inflate the ad layout
     */
    public static void populateNativeBanner(NativeBannerAd nativeBannerAd, LinearLayout nativeAdContainer, Context context) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner, nativeAdContainer, false);
        // Removes previous views so the container holds only the newly inflated banner.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);

        // Clear the ad choices container
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Clears any leftover views from the inflated ad choices container.
        adChoicesContainer.removeAllViews();


        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());

        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action are clickable; the icon is passed separately as
        // the icon view.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    /**
     * Method call when confirm payment on server for credit purchased coins
     *
     * @param activity  - Activity context
     * @param productId - Purchased product id
     * @param receipt   - Purchase token
     */

    public static void verifyPurchase(final Activity activity, final String productId, String
            receipt) {
        // Shows the progress dialog, then posts the product id, purchase token, package name and a
        // constant "1" to the server. Every outcome path dismisses the dialog.
        try {
            showProgressDialog(activity);


            // Confirm the coin purchase on the server

            String url = PreferenceStore.getUrl();
            Call<PurchaseResponse> call = ApiFactory.createService(url).verifyPurchase(PreferenceStore.getPurchaseCoin(), PreferenceStore.getUserIdentifier(),
                    productId, receipt, activity.getPackageName(), "1");
            call.enqueue(new Callback<PurchaseResponse>() {

                @Override
                public void onResponse(Call<PurchaseResponse> call, Response<PurchaseResponse> response) {
                    dismissProgressDialog();
                    if (response.body() != null) {
                        boolean issuccess = response.isSuccessful();
                        if (issuccess) {
                            // Balance and the remove-ads flag change only when the HTTP call
                            // succeeded and the body's status is "true". The balance string must
                            // be an integer.
                            if (response.body().getStatus().equals("true")) {
                                PreferenceStore.setBalance(Integer.parseInt(response.body().getBalance()));
                                PreferenceStore.setIsRemoveAds("false");
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<PurchaseResponse> call, Throwable t) {

                    dismissProgressDialog();
                    Log.d("SucessApi", "" + t.getMessage());

                }
            });


        } catch (Exception e) {
            dismissProgressDialog();
            e.printStackTrace();
        }

    }






    /**
     * Method to show progess  dialog
     *
     * @param activity - Activity context
     */
    public static void showProgressDialog(Activity activity) {
        // A finishing activity gets no dialog. Otherwise any showing dialog is closed before a new
        // non-cancelable one replaces the shared field.
        try {
            if (!activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new Dialog(activity);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(new
                        ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.custom_progressbar);
                progressDialog.setCancelable(false);

                TextView textView = progressDialog.findViewById(R.id.txtMsg);
                textView.setText("Loading...");
                progressDialog.show();
            }
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final Error e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Animate continue button on subscription dialog
     *
     * @param activity - Activity context
     * @param dialog   - Subscription dialog
     */
    public static void animateContinueButton(Activity activity, Dialog dialog) {
        // Plays the bounce animation on the continue image over 3000 ms with
        // DampedCosineInterpolator(0.23, 10). The end listener restarts it through
        // startContinueAnimation, which makes it loop.
        final Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.bounce);
        double frequency = 10;
        myAnim.setDuration(3000);
        myAnim.setInterpolator(new DampedCosineInterpolator(0.23, frequency));

        ImageView ivContinue = dialog.findViewById(R.id.ivContinue);
        ivContinue.startAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startContinueAnimation(activity, dialog);
            }
        });
    }



    /**
     * Method to get currency symbol from currency code
     *
     * @param currencyCode - Currency code
     */
    public static String getCurrencySymbol(String currencyCode) {
        // Looks up the symbol in a locale that uses this currency, so it comes out in that
        // locale's own form. An unknown code makes Currency.getInstance throw
        // IllegalArgumentException.
        Currency currency = Currency.getInstance(currencyCode);
        // Performs the same lookup as the return value and prints it to standard output.
        System.out.println(currencyCode + ":-" + currency.getSymbol(currencyLocales.get(currency)));
        return currency.getSymbol(currencyLocales.get(currency));
    }




    /**
     * Mark user is subscribed
     */
    public static void markSubscribed() {
        // Sets the flag that stops native ads from loading and keeps the subscription close button
        // visible.
        PreferenceStore.setPurchaseSubs(true);
    }


    /**
     * Formats a millisecond timestamp with the given pattern
     *
     * @param timestamp  - Timestamp in milliseconds
     * @param dateFormat - Date pattern
     * @return - Formatted date
     */

    public static String formatTimestamp(String timestamp, String dateFormat) {
        // Reads timestamp as milliseconds since the epoch in the default time zone. If formatting
        // fails, for example with an invalid pattern, it retries with "yyyy-MM-dd". A non-numeric
        // timestamp fails again in the fallback, and its NumberFormatException reaches the caller.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(timestamp));
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(timestamp));
            return formatter.format(calendar.getTime());
        }
    }

    /**
     * Hides the soft keyboard attached to the given view's window; the activity only supplies the
     * system service.
     */
    public static void hideKeyboardForView(View view, Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }



    /**
     * Call to check network available on phone or not
     *
     * @param context   - Activity context
     * @param showAlert - Show an alert when there is no connection
     * @return - True or false
     */

    public static boolean isNetworkAvailable(Activity context, boolean showAlert) {
        // A null context returns false without showing an alert.
        boolean isConnected = false;

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isAvailable = false;

                if (mobileInfo != null) {
                    if (mobileInfo.isAvailable()) isAvailable = true;
                }

                // When Wi-Fi is absent or unavailable, the result depends on mobile data being
                // available and connected or connecting.
                if (wifiInfo == null || !wifiInfo.isAvailable()) {

                    if (!isAvailable) {
                        isConnected = false;
                    } else {
                        boolean isMobile = false;
                        if (mobileInfo != null) {
                            if (mobileInfo.isConnectedOrConnecting())
                                isMobile = true;
                        }

                        boolean isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

                        if (isMobile || isWifi) isConnected = true;
                    }

                } else {
                    // Wi-Fi is available here, so either Wi-Fi or mobile being connected or
                    // connecting counts as online.
                    boolean isWifi = wifiInfo.isConnectedOrConnecting();
                    boolean isMobile = false;
                    if (mobileInfo != null) {
                        isMobile = mobileInfo.isConnectedOrConnecting();
                    }

                    if (isWifi || isMobile) isConnected = true;
                }

            }

            // The alert appears only when offline and requested; its title is the app_name string
            // from a library's R class.
            if (!isConnected && showAlert) {
                if (context instanceof Activity)
                    showAlert(context, context.getString(io.agora.rtc.R.string.app_name), "No internet connection");
            }
        }
        return isConnected;
    }



    /**
     * Method to show alert dialog
     *
     * @param context - Activity context
     * @param title   - Dialog title
     * @param message - Dialog message
     */
    public static void showAlert(final Activity context, final String title, final String
            message) {
        // Non-cancelable alert whose single "ok" button just closes it, because AlertDialog
        // buttons dismiss the dialog after running their listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();

    }



    /**
     * Method to get image file from it's path
     *
     * @param picturePath - Image file path
     * @return - Bitmap image
     */

    public static Bitmap loadBitmapFromFile(String picturePath) {
        // Decodes the file as ARGB_8888. Returns null when the file cannot be opened or any
        // exception occurs; decodeStream itself returns null for undecodable data. The stream is
        // closed by try-with-resources.
        try {
            File myImageFile = new File(picturePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream is = new FileInputStream(myImageFile)) {
                return BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Builds the full-screen subscription dialog and wires the plan grid, auto-scrolling slider,
     * billing client and the continue and close buttons. Each call replaces subscriptionDialog,
     * planRecyclerView, imageViewPager and billingClient.
     */
    public static void showSubscriptionDialog(final Activity activity, Boolean isCancel) {
        subscriptionDialog = new Dialog(activity);
        subscriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subscriptionDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        subscriptionDialog.setContentView(R.layout.dialog_subscription_video_screen);
        subscriptionDialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(subscriptionDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        subscriptionDialog.getWindow().setAttributes(lp);

        RelativeLayout rlytSubsDialog = subscriptionDialog.findViewById(R.id.rlytSubsDialog);
        // Applies the bold typeface to every text view in the dialog before individual views are
        // customised.
        applyFontRecursively(rlytSubsDialog);

        // The policy URL from PreferenceStore becomes the href of the terms link, and
        // LinkMovementMethod below makes it tappable.
        Spanned sp = Html.fromHtml("Money will be deducted from your Google Play account when you confirm the purchase. "
                + "Subscriptions are automatically renewed unless you cancel at least 24 hours before the end of the current subscription period. "
                + "The system will deduct the renewal fee from your account within 24 hours before the end of the current subscription period. "
                + "After the purchase, you can go to the Google Play account Setting to manage and cancel your subscription. "
                + "Purchasing means you agree to our <a href=" + PreferenceStore.getPolicy() +
                ">terms and condition</a>");
        TextView txtTermsCond = subscriptionDialog.findViewById(R.id.tvTermsCondition);
        txtTermsCond.setText(sp);
        txtTermsCond.setMovementMethod(LinkMovementMethod.getInstance());
        // setTypeface(null) restores the default typeface over the bold one applied above.
        txtTermsCond.setTypeface(null);

        final ImageView ivContinue = subscriptionDialog.findViewById(R.id.ivContinue);
        ivContinue.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoomin_continue_btn));
        planRecyclerView = subscriptionDialog.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        // Three columns, matching at most three configured plans.
        planRecyclerView.setLayoutManager(gridLayoutManager);


        imageViewPager = subscriptionDialog.findViewById(R.id.viewPager);
        TabLayout indicator = subscriptionDialog.findViewById(R.id.indicator);
        sliderImages = new int[]{R.drawable.unlimited_videocall, R.drawable.see_like, R.drawable.remove_ads, R.drawable.boost_profile};
        sliderAutoScroll = true;

        final SliderAdapter adapter = new SliderAdapter(activity, sliderImages);
        imageViewPager.setAdapter(adapter);
        final Timer timer = new Timer();
        // The first slide change comes after 5 s and then every 3 s. The dismiss listener cancels
        // the timer so it stops posting to a closed dialog.
        timer.scheduleAtFixedRate(new AutoScrollTask(activity), 5000, 3000);
        subscriptionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                timer.cancel();
            }
        });

        // The tab layout acts as page dots that follow the pager.
        indicator.setupWithViewPager(imageViewPager, true);

        // Plans appear asynchronously, once the billing client connects and the SKU query returns.
        setupBillingClient(activity);

        ivContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // selectedSku comes from loadSkuDetails or the adapter's selection; purchase
                // results arrive in the listener set up by setupBillingClient.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(selectedSku)
                        .build();
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        });


        ImageView ibtnCancel = subscriptionDialog.findViewById(R.id.ibtnClose);
        // The close button is hidden only when PreferenceStore forces a purchase and the user is
        // not subscribed.
        if(PreferenceStore.getForcePurchase().equals("true") && !PreferenceStore.getPurchaseSubs()) {
            ibtnCancel.setVisibility(View.GONE);
        }else{
            ibtnCancel.setVisibility(View.VISIBLE);
        }

        ibtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the slider from advancing once the user starts closing.
                sliderAutoScroll = false;
                // getReadyInterstitial may return null; both checks below allow for that.
                final InterstitialAd ad =  AdHelper.getReadyInterstitial( activity);
                if (ad != null) {
                    ad.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                            Log.e("Interstitialssss", "Interstitial ad displayed.");

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            Log.e("Interstitialssss", "onInterstitialDismissed");
                            // After the interstitial closes, ads are re-enabled after a delay and
                            // the next interstitial is preloaded.
                            AdHelper.enableAdsAfterDelay();
                            AdHelper.loadInterstitial(activity);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e("Interstitialssss", "Interstitial ad failed to load: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            Log.d("Interstitialssss", "Interstitial ad is loaded and ready to be displayed!");

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            Log.d("Interstitialssss", "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                            Log.d("Interstitialssss", "Interstitial ad impression logged!");
                        }
                    });
                }
                // With a ready interstitial and no subscription, the ad is shown after the delay
                // from the show_sce string resource, parsed as milliseconds, and the subscription
                // dialog is left open. Otherwise the dialog is dismissed.
                if (ad != null && !PreferenceStore.getPurchaseSubs()) {
                    try {


                            if (ad.isAdLoaded()) {
                                try {
                                    showProgressDialog(activity);
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                            // The show-ad preference is set to "false" just before
                                            // the interstitial appears.
                                            PreferenceStore.setShowAd("false");
                                            ad.show();
                                        }
                                    }, Long.parseLong(activity.getString(R.string.show_sce)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An interstitial that exists but has not loaded falls back to
                                // closing the dialog.
                                subscriptionDialog.dismiss();
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    subscriptionDialog.dismiss();
                }
            }
        });
        subscriptionDialog.show();
    }


    /**
     * Method to show one time purchase dialog
     *
     * @param activity - Activity context
     */

    public static void showOneTimeDialog(Activity activity) {
        // Replaces any showing one-time dialog with a new cancelable full-screen one. It binds the
        // legacy billing service to fill in prices and wires the purchase button.
        try {

            if (!activity.isFinishing()) {
                if (oneTimeDialog != null && oneTimeDialog.isShowing()) {
                    oneTimeDialog.dismiss();
                }
                oneTimeDialog = new Dialog(activity);
                oneTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                oneTimeDialog.getWindow().setBackgroundDrawable(new
                        ColorDrawable(android.graphics.Color.TRANSPARENT));
                oneTimeDialog.setContentView(R.layout.dialgo_one_time);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(oneTimeDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                oneTimeDialog.getWindow().setAttributes(lp);

                oneTimeDialog.setCancelable(true);
                oneTimeDialog.show();
                TextView txtDis = oneTimeDialog.findViewById(R.id.txtDis);
                TextView txtCoin = oneTimeDialog.findViewById(R.id.txtCoin);
                final TextView txtDisAmount = oneTimeDialog.findViewById(R.id.txtDisAmount);
                final TextView txtTotalPrice = oneTimeDialog.findViewById(R.id.txtTotalPrice);
                TextView txtPurchase = oneTimeDialog.findViewById(R.id.txtPurchase);
                // txtDisAmount becomes the connection's priceView and txtTotalPrice its
                // discountView. PriceUpdater therefore writes the store price into the first and
                // the higher computed price into the struck-through second.
                bindBillingService(activity, txtDisAmount, txtTotalPrice, PreferenceStore.getOneTimeSku());


                txtTotalPrice.setPaintFlags(txtTotalPrice.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                txtDis.setText(PreferenceStore.getOneTimeDis() + "% OFF");
                txtCoin.setText(PreferenceStore.getOneTimeCoin());

                txtPurchase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the purchase flow starts, and the offer's coin
                        // amount is recorded in selectedCoinAmount.
                        oneTimeDialog.cancel();
                        selectedCoinAmount = PreferenceStore.getOneTimeCoin();
                        launchPurchaseFlow(activity, PreferenceStore.getOneTimeSku());

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bind with in-app billing service
     */

    public static void bindBillingService(Activity activity, TextView txtDisAmount, TextView
            txtTotalPrice, String skuId) {
        // Binds to the legacy billing service with an explicit package; BIND_AUTO_CREATE starts
        // the service if needed. The connection is kept in billingConnection, and its callbacks
        // fetch and show the prices.
        billingConnection = new BillingServiceConnection(skuId, activity, txtDisAmount, txtTotalPrice);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Handles the result of the one time purchase flow
     *
     * @param activity    - Activity run from
     * @param requestCode - Request code
     * @param resultCode  - Result code
     * @param data        - Intent data
     * @param skuId       - Product id
     */

    public static void handlePurchaseResult(final Activity activity, int requestCode, int
            resultCode, final Intent data, final String skuId) {
        // Must be forwarded from the activity's onActivityResult. Only request code 1003 from
        // launchPurchaseFlow with RESULT_OK is handled.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

                // The consume call is a blocking IPC, so parsing, consuming and the follow-up
                // calls run on a new thread. UI changes are posted back with runOnUiThread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject result = new JSONObject(purchaseData);
                            String productId = result.getString("productId");
                            // Consuming lets the same in-app item be bought again.
                            billingService.consumePurchase(3, activity.getPackageName(),
                                    result.getString("purchaseToken"));
                            Log.d("ProductDetail111", "IDD   : " + productId);
                            PreferenceStore.setLastSkuPurchase(productId);
                            // Only the one-time offer SKU hides the last tapped home image,
                            // records success and logs the event. Every SKU is still confirmed
                            // with the server below.
                            if (PreferenceStore.getOneTimeSku().equals(productId)) {
                                if (HomeAdapter.lastTappedImage != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            HomeAdapter.lastTappedImage.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                PreferenceStore.setOnlyOnceSuccess("success");
                                trackEvent(activity, "One Time Coin");
                            }
                            verifyPurchase(activity, productId, result.getString("purchaseToken"));

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "Payment successfully", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (JSONException | RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            }
        }
    }


    /**
     * Method to apply the bold Arial font on text views of the dialog
     *
     * @param viewGroup - Subscription Dialog view root
     */
    public static void applyFontRecursively(ViewGroup viewGroup) {
        // The typeface is loaded from assets on every call, including each recursive call.
        Typeface boldTypeface =
                Typeface.createFromAsset(Application_LC.getInstance().getAssets(), "font/arialbd.ttf");
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);

            // EditText and Button both extend TextView, so the single cast below covers all three.
            if (
                    (child instanceof TextView) || (child instanceof EditText) || (child instanceof Button)) {
                TextView textView = (TextView) child;
                textView.setTypeface(boldTypeface);
                if (child instanceof Button) {
                    Button button = (Button) child;
                    button.setTypeface(boldTypeface);

                }
            } else if (child instanceof ViewGroup) {
                // Only view groups that are not text views are descended into.
                applyFontRecursively((ViewGroup) child);
            }
        }
    }

    /**
     * Show native ad on activity
     *
     * @param context -  Activity context
     */
    public static void showNativeAd(Activity context, NativeAdLayout nativeAdContainer) {

        // The subscription check comes first, so nativeAd is not touched for subscribers;
        // otherwise it must already exist from an earlier loadNativeAd. A new ad is then
        // requested, so the next call has a fresh one.
        if (!PreferenceStore.getPurchaseSubs() && nativeAd.isAdLoaded()) {
            populateNativeAd(context, nativeAdContainer, nativeAd);
        }
        loadNativeAd(context);

    }

    /**
     * Populate native ad with nativeAd object
     *
     * @param context                -  Activity context
     * @param nativeAdContainer      -  Native ad container in which native  ad is inflated
     * @param nativeAd               -  Native ad object
     */
    public static void populateNativeAd(Activity context, NativeAdLayout nativeAdContainer, NativeAd nativeAd) {

        // Unregisters earlier views, inflates the full native layout into the shared
        // nativeAdLayout and appends it to the container without removing existing children.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.native_fb_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdLayout);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        // Index 0 places the ad options view first in its container.
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        // Only the title and the call-to-action are clickable; the media and icon views are passed
        // separately.
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Logs a named event to the event server asynchronously. Results are only logged and any setup
     * exception is printed, so callers are never interrupted.
     */
    public static void trackEvent(Activity activity, String eventName) {
        try {
            Call<ApiResponse> call = CachedApiFactory.createService(PreferenceStore.getEventUrl()).logEvent(PreferenceStore.getPackageEvents(), eventName, activity.getPackageName());
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    Log.d("checkEventResponse", "Success");
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.d("SucessApi", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
