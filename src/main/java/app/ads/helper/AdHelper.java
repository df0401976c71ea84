package app.ads.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.ixdetix.video.live.screen.SplashLCScreen;

/**
 * Holds the preloaded full-screen ad the screens show between their steps, re-enables ads
 * (PreferenceStore ShowAd) some seconds after one was shown, and fills native ad boxes.
 * Subscribers (PreferenceStore.getPurchaseSubs) get no ads loaded.
 */
public class AdHelper {
    public static final String TAG = "AdHelper";

    public static InterstitialAd interstitialAd;

    /**
     * The preloaded interstitial when it has loaded, else null (a load is started when none is
     * held or the last one failed, for a later call).
     */
    public static InterstitialAd getReadyInterstitial(Context context) {
        if (interstitialAd == null) {
            loadInterstitial(context);
            return null;
        }
        return interstitialAd.isAdLoaded() ? interstitialAd : null;
    }

    /** Starts loading the next interstitial (ad unit PreferenceStore.getFbFull()). */
    public static void loadInterstitial(Context context) {
        if (PreferenceStore.getPurchaseSubs()) {
            return;
        }
        final InterstitialAd ad = new InterstitialAd(context, PreferenceStore.getFbFull());
        interstitialAd = ad;
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad a) {
            }

            @Override
            public void onInterstitialDismissed(Ad a) {
            }

            @Override
            public void onError(Ad a, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (interstitialAd == ad) {
                    interstitialAd = null;
                }
            }

            @Override
            public void onAdLoaded(Ad a) {
                Log.d(TAG, "Interstitial ad loaded");
            }

            @Override
            public void onAdClicked(Ad a) {
            }

            @Override
            public void onLoggingImpression(Ad a) {
            }
        });
        ad.loadAd();
    }

    /**
     * The screens set ShowAd to "false" when they show an ad; this sets it back to "true" after
     * the number of seconds the remote config gives under "sec" (SplashLCScreen.adDelaySeconds).
     */
    public static void enableAdsAfterDelay() {
        long seconds;
        try {
            seconds = Long.parseLong(SplashLCScreen.adDelaySeconds.trim());
        } catch (RuntimeException e) {
            seconds = 5;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferenceStore.setShowAd("true");
            }
        }, seconds * 1000L);
    }

    /** Loads a native ad (ad unit PreferenceStore.getFbNative()) and shows it in the container. */
    public static void loadFirstNativeAd(final Activity activity, final FrameLayout container) {
        if (container == null || PreferenceStore.getPurchaseSubs()) {
            return;
        }
        final NativeAd nativeAd = new NativeAd(activity, PreferenceStore.getFbNative());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != nativeAd || activity.isFinishing()) {
                    return;
                }
                container.removeAllViews();
                NativeAdLayout adLayout = new NativeAdLayout(activity);
                container.addView(adLayout);
                SubscriptionManager.populateNativeAd(activity, adLayout, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}
