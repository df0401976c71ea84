/*
 * Outgoing-call screen that shows the caller's name and image from intent extras, a typed
 * "Calling..." text and a ripple. After six seconds it either opens VideoLCChatViewScreen, if the
 * coin balance exceeds the video price, or shows a coin dialog. isForeground is set in onStart and
 * cleared in onPause, onStop, onBackPressed and by the end button, and it gates every delayed
 * action. Ending the call or cancelling the dialog may first show a Facebook interstitial from
 * AdHelper before the screen finishes.
 */
package com.ixdetix.video.live.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.video.live.R;
import com.ixdetix.video.live.comman.Typewriter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.skyfishjy.library.RippleBackground;

import app.ads.helper.AdHelper;
import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;

import com.bumptech.glide.Glide;

public class CallingLCScreen extends AppCompatActivity {

    public static String profileImageUrl = "";
    public static String callerName = "";
    public static Activity instance;
    public ImageView profileImage, backgroundImage;
    public ImageView endCallButton;
    public ImageView countryFlag, freeTimeIcon;
    public TextView callNameText, countryText;
    public String callStatus;
    public String gStatus;
    public String flagStatus = "";
    /**
     * Only onStart sets this back to true. A pause without a stop, for example a window partly
     * covering the screen, leaves it false, so the delayed call action does nothing.
     */
    public Boolean isForeground = false;
    public Dialog coinDialog;

    public static void showInterstitial(CallingLCScreen callingLCScreen, Activity activity) {
        callingLCScreen.showInterstitialOrFinish(activity);
    }

    private void showInterstitialOrFinish(Activity activity) {
        // The ad path is taken only when both getIsRemoveAds() and getShowAd() return "true"; any
        // other value finishes the screen at once.
        if (PreferenceStore.getIsRemoveAds().equals("true")) {
            if (PreferenceStore.getShowAd().equals("true")) {

                // Returns null when no interstitial is ready, which leads to an immediate finish
                // below.
                final InterstitialAd interstitial = AdHelper.getReadyInterstitial(activity);
                if (interstitial != null) {
                    // Only dismissal finishes the screen; it also calls enableAdsAfterDelay and
                    // starts loading the next interstitial. The other callbacks just log.
                    interstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e("Interstitialssss", "onInterstitialDismissed");
                            finishScreen(CallingLCScreen.this);
                            AdHelper.enableAdsAfterDelay();

                            AdHelper.loadInterstitial(activity);
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e("Interstitialssss", "Interstitial ad displayed.");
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

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e("Interstitialssss", "Interstitial ad failed to load: " + adError.getErrorMessage());
                        }
                    });

                }
                if (interstitial != null) {
                    try {
                        if (interstitial.isAdLoaded()) {
                            try {

                                // The progress dialog stays up for the show_sce string resource
                                // parsed as milliseconds. If that string is not a number,
                                // parseLong throws, the catch logs it, and the screen stays open.
                                SubscriptionManager.showProgressDialog(activity);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SubscriptionManager.dismissProgressDialog();

                                        // Writing "false" makes later end-call presses skip the ad
                                        // and finish directly, until the flag is set back to
                                        // "true" again.
                                        PreferenceStore.setShowAd("false");
                                        interstitial.show();

                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // An interstitial that exists but has not finished loading is skipped,
                            // and the call ends at once.
                            finishCall();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {

                    finishCall();

                }
            } else {

                finishCall();

            }

        } else {
            finishCall();

        }
    }

    private void finishCall() {
        finish();
    }

    @Override
    public void onBackPressed() {
        isForeground = false;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_screen);
        Window window = getWindow();

        // FLAG_SECURE blocks screenshots and screen recording of this window while the
        // secureScreen switch is on.
        if (SubscriptionManager.secureScreen)
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The static field keeps a reference to the most recently created screen.
        instance = this;
        SubscriptionManager.logPageEvent("Calling...");

        // flag_status must be present: a missing extra leaves flagStatus null, and the equals call
        // below throws.
        profileImageUrl = getIntent().getStringExtra("Profile_img_url");
        callerName = getIntent().getStringExtra("NAME");
        callStatus = getIntent().getStringExtra("call_status");
        gStatus = getIntent().getStringExtra("g_status");
        flagStatus = getIntent().getStringExtra("flag_status");
        profileImage = (ImageView) findViewById(R.id.call_profile);
        countryFlag = (ImageView) findViewById(R.id.ivIndGlobal);
        callNameText = (TextView) findViewById(R.id.tv_call_name);
        countryText = (TextView) findViewById(R.id.tvIndGlobal);
        backgroundImage = (ImageView) findViewById(R.id.background_img);
        endCallButton = (ImageView) findViewById(R.id.endcall);
        freeTimeIcon = (ImageView) findViewById(R.id.ivFreetime);

        callNameText.setText(callerName);
        // The extra holds a path that is appended to the stored base URL. The same image fills
        // both the profile view and the background.
        Glide.with(this).load(PreferenceStore.getUrl() + profileImageUrl).into(profileImage);
        Glide.with(this).load(PreferenceStore.getUrl() + profileImageUrl).into(backgroundImage);
        Typewriter tv = (Typewriter) findViewById(R.id.typewriter);
        // "Calling........" has 15 characters, so at 110 ms per step the typing takes 16 steps,
        // about 1.76 s.
        tv.setCharacterDelay(110);
        tv.animateText("Calling........");

        RippleBackground rippleBackground = findViewById(R.id.content);
        rippleBackground.startRippleAnimation();

        // Only "1" selects the India flag and label; every other value shows Global.
        if (flagStatus.equals("1")) {
            countryFlag.setImageResource(R.drawable.india);
            countryText.setText("India");
        } else {
            countryFlag.setImageResource(R.drawable.global);
            countryText.setText("Global");
        }

        endCallButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isForeground = false;
                showInterstitial(CallingLCScreen.this, CallingLCScreen.this);

            }
        });

        // The comparison is strict. With a balance of 50 and a video price of 50, the coin dialog
        // appears. getVideoCoin must hold an integer string for parseInt. On the success path the
        // screen finishes, so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isForeground) {
                    if (PreferenceStore.getBalance() > Integer.parseInt(PreferenceStore.getVideoCoin())) {
                        Intent intent = new Intent(CallingLCScreen.this, VideoLCChatViewScreen.class);
                        intent.putExtra("call_status", callStatus);
                        intent.putExtra("g_status", gStatus);
                        intent.putExtra("Screen", "callingACtivity");
                        intent.putExtra("Profile_img_url", profileImageUrl);
                        intent.putExtra("NAME", callerName);
                        startActivity(intent);
                        finish();
                    } else {
                        showCoinDialog(CallingLCScreen.this);
                    }
                }
            }
        }, 6000);

    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On return from the background with enough coins, the video chat opens after six seconds
        // without the call_status and g_status extras, if the screen is still started then. This
        // screen is not finished on that path. Without enough coins the screen finishes at once.
        if (PreferenceStore.getBalance() > Integer.parseInt(PreferenceStore.getVideoCoin())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isForeground) return;
                    Intent intent = new Intent(CallingLCScreen.this, VideoLCChatViewScreen.class);
                    intent.putExtra("Screen", "callingACtivity");
                    intent.putExtra("Profile_img_url", profileImageUrl);
                    intent.putExtra("NAME", callerName);
                    startActivity(intent);
                }
            }, 6000);
        } else {
            finish();
            isForeground = false;
        }
    }

    @Override
    public void onStart() {
        // Marks the screen as visible for the delayed runnables posted in onCreate and onRestart.
        super.onStart();
        isForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }

    public static void finishScreen(CallingLCScreen activity) {
        activity.finishCall();
    }

    /**
     * The dialog is not cancelable, so only Buy or Cancel closes it. Buy opens CoinActivity, closes
     * the dialog and finishes this screen. Cancel may show an interstitial first and then finishes.
     */
    public void showCoinDialog(Activity activity) {
        coinDialog = new Dialog(activity);
        coinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the dialog_coin layout's own shape show at the
        // edges.
        coinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        coinDialog.setContentView(R.layout.dialog_coin);
        coinDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // The current attributes are copied first so that only width, height and gravity change.
        lp.copyFrom(coinDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        coinDialog.getWindow().setAttributes(lp);
        FrameLayout layNativeAd = coinDialog.findViewById(R.id.f_native);
        // AdHelper fills the f_native frame inside the dialog with a native ad.
        AdHelper.loadFirstNativeAd(activity, layNativeAd);
        TextView txtCancel = (TextView) coinDialog.findViewById(R.id.txtCancel);
        TextView txtBuy = (TextView) coinDialog.findViewById(R.id.txtBuyNow);

        txtBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallingLCScreen.this, CoinActivity.class);
                startActivity(intent);
                coinDialog.dismiss();
                finish();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel follows the same ad sequence as ending the call. It ignores the
                // PreferenceStore ad flags and skips the ad when getPurchaseSubs() is true.
                final InterstitialAd ad = AdHelper.getReadyInterstitial(activity);
                if (ad != null) {
                    ad.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // cancel() both closes the dialog and reports it as cancelled; the
                            // screen then finishes, and the next interstitial is requested.
                            coinDialog.cancel();
                            finishScreen(CallingLCScreen.this);
                            AdHelper.loadInterstitial(activity);
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                }
                if (ad != null && !PreferenceStore.getPurchaseSubs()) {
                    try {
                        if (ad.isAdLoaded()) {
                            try {
                                // The same show_sce delay and progress dialog as the end-call path
                                // apply here; showing the ad also sets ShowAd to "false".
                                SubscriptionManager.showProgressDialog(activity);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SubscriptionManager.dismissProgressDialog();
                                        PreferenceStore.setShowAd("false");
                                        ad.show();
                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without a loaded ad, Cancel closes the dialog and ends the call at
                            // once.
                            coinDialog.dismiss();
                            finishScreen(CallingLCScreen.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    coinDialog.dismiss();
                    finishScreen(CallingLCScreen.this);
                }
            }
        });
        coinDialog.show();
    }

}
