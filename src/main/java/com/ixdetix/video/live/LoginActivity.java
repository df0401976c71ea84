package com.ixdetix.video.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import b.b.i0;
import b.c.b.e_2;

import com.ixdetix.video.live.screen.HomeLCScreen;
import com.ixdetix.video.live.screen.RegisterLCScreen;
import com.ixdetix.video.live.screen.TermsConditionLCScreen;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.ads.helper.AdHelper;
import app.ads.helper.AppUtils;
import app.ads.helper.PreferenceStore;
import app.live.api.ApiFactory;
import app.model.ProfileResponse;
import d.f.g_2;
import d.h.a.c.d.l.i.c_2;
import d.h.a.c.o.l;

import h.d_2;
import h.m;

/**
 * Login screen with Google sign-in and quick login. A known account has its profile stored and
 * opens HomeLCScreen; an unknown one opens RegisterLCScreen.
 */
public class LoginActivity extends e_2 {

    /**
     * onActivityResult matches this code to pick out the Google sign-in result, so no other
     * request from this activity may reuse it.
     */
    public static final int RC_SIGN_IN = 9001;
    public c_2 googleSignInClient;
    public g_2 callbackManager;
    public RelativeLayout mainLayout;

    public static void launchGoogleSignIn(LoginActivity loginActivity) {
        loginActivity.startGoogleSignInIntent();
    }

    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.rlytMainLogin);
        AppUtils.applyFontRecursively(mainLayout);
        // This must be set before any activity result arrives. onActivityResult calls it first,
        // and a failure there also skips the Google branch because both share one try.
        callbackManager = g_2.a_2.a();

        GoogleSignInOptions gso = new GoogleSignInOptions
                .a_2(GoogleSignInOptions.s)
                .b()
                .a();
        // startGoogleSignInIntent relies on this client, so the Google button only works after
        // initViews has run.
        googleSignInClient = d.h.a.c.d.l.i.a_2.a(this, gso);

        ((ImageView) findViewById(R.id.ivGoogle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchGoogleSignIn(LoginActivity.this);
            }
        });
        ((ImageView) findViewById(R.id.ivQuickLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitial(LoginActivity.this, LoginActivity.this);

            }
        });
        ((LinearLayout)findViewById(R.id.llytPrivacy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, TermsConditionLCScreen.class);
                startActivity(intent);
            }
        });
    }

    private void startGoogleSignInIntent() {
        try {
            // A failure to start sign-in is only logged, and the user stays on this screen.
            startActivityForResult(googleSignInClient.k(), RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @i0 Intent data) {
        try {
            // Every result goes through this handler before super. Only RC_SIGN_IN results are
            // then passed on as a Google sign-in task.
            callbackManager.a(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == RC_SIGN_IN) {
                l<GoogleSignInAccount> task = d.h.a.c.d.l.i.a_2.a(data);
                handleSignInResult(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Window window = getWindow();
        if (AppUtils.secureScreen) {
            // When secureScreen is on, this blocks screenshots and display on non-secure outputs
            // for this window.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        initViews();
    }

    /**
     * Quick-login path: no Google id is sent, so registration is opened with an empty gLoginId and
     * name.
     */
    public void checkUserStatus() {
        try {
            AppUtils.showProgressDialog(this);
            ApiFactory.createService(PreferenceStore.getUrl()).checkUser(PreferenceStore.getAuth(), getPackageName(), AppUtils.lastSkuId).a(new d_2<ProfileResponse>() {
                @Override
                public void a(h.b_2<ProfileResponse> call, m<ProfileResponse> response) {
                    AppUtils.dismissProgressDialog();
                    // If the body is null or the second check fails, only the dialog is closed,
                    // and the user stays here without a message.
                    if (response.a() != null && response.e()) {
                        // "false" means there is no account yet, so go to registration
                        if (response.a().getStatus().equals("false")) {
                            Intent intent = new Intent(LoginActivity.this, RegisterLCScreen.class);
                            intent.putExtra("gLoginId", "");
                            intent.putExtra("name", "");
                            startActivity(intent);
                        } else {
                            // The profile is stored before HomeLCScreen starts. finish() then
                            // drops this screen, so Back from home does not return to login.
                            PreferenceStore.setUserIdentifier(response.a().getData().getUserIdentifier());
                            PreferenceStore.setName(response.a().getData().getName());
                            PreferenceStore.setProfileImage(response.a().getData().getProfileImage());
                            PreferenceStore.setAge(response.a().getData().getAge());
                            PreferenceStore.setBod(response.a().getData().getBod());
                            PreferenceStore.setGender(response.a().getData().getGender());
                            Intent intent = new Intent(
                                    LoginActivity.this,
                                    HomeLCScreen.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void a(h.b_2<ProfileResponse> call, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    Log.d("SucessApi", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no network, no request is sent.
     */
    public void checkPermissionAndLogin() {
        if (AppUtils.isNetworkAvailable(this, true)) {
            checkUserStatus();
        }
    }


    public static void showInterstitial(LoginActivity context, Activity mActivity) {
        context.showInterstitialOrLogin(mActivity);
    }

    private void handleSignInResult(l<GoogleSignInAccount> completedTask) {
        try {
            // A failed sign-in reaches handleGoogleAccount(null), which does nothing.
            GoogleSignInAccount account = completedTask.a(d.h.a.c.f.u.b_2.class);
            handleGoogleAccount(account);
        } catch (d.h.a.c.f.u.b_2 e) {
            Log.e("Gmail_login", "signInResult:failed code=" + e.a());
            handleGoogleAccount(null);
        }
    }

    public void handleGoogleAccount(GoogleSignInAccount account) {
        if (account != null) {
            try {
                String googleId = null, name = null, email = null, photoUrl = null;
                googleId = account.W();
                name = account.R();
                email = account.S();
                // Concatenation turns a null photo URI into the text "null"; this value is only
                // logged.
                photoUrl = "" + account.Y();
                Log.e("Gmail_login", "name = " + name);
                Log.e("Gmail_login", "googleId = " + googleId);
                Log.e("Gmail_login", "email = " + email);
                Log.e("Gmail_login", "photourl = " + photoUrl);
                // Id, name and email must all be non-empty and the network must be up. The email
                // is checked here but not sent.
                if (googleId != null && name != null && email != null && !
                        TextUtils.isEmpty(googleId) && !
                        TextUtils.isEmpty(name) && !TextUtils.isEmpty(email) && AppUtils.isNetworkAvailable(LoginActivity.this, true)) {
                    loginWithGoogleAccount(googleId, name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void loginWithGoogleAccount(String googleId, String name) {
        try {
            AppUtils.showProgressDialog(this);
            // Only the Google id goes to the server. The name is kept only to prefill
            // registration.
            ApiFactory.createService(PreferenceStore.getUrl()).loginWithGoogle(PreferenceStore.getAuth(), googleId, "", getPackageName(), AppUtils.lastSkuId).a(new d_2<ProfileResponse>() {
                @Override
                public void a(h.b_2<ProfileResponse> call, m<ProfileResponse> response) {
                    AppUtils.dismissProgressDialog();
                    if (response.a() != null && response.e()) {
                        // Unlike the success branch, this one does not call finish(), so Back from
                        // registration returns here.
                        if (response.a().getStatus().equals("false")) {
                            Intent intent = new Intent(LoginActivity.this, RegisterLCScreen.class);
                            intent.putExtra("gLoginId", googleId);
                            intent.putExtra("name", name);
                            startActivity(intent);
                        } else {
                            PreferenceStore.setUserIdentifier(response.a().getData().getUserIdentifier());
                            PreferenceStore.setName(response.a().getData().getName());
                            PreferenceStore.setProfileImage(response.a().getData().getProfileImage());
                            PreferenceStore.setAge(response.a().getData().getAge());
                            PreferenceStore.setBod(response.a().getData().getBod());
                            PreferenceStore.setGender(response.a().getData().getGender());
                            Intent intent = new Intent(
                                    LoginActivity.this,
                                    HomeLCScreen.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void a(h.b_2<ProfileResponse> call, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    Log.d("SucessApi", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An ad is tried only when getRemoveAds() and getShowAd() both return "true". Every other path
     * goes straight to checkPermissionAndLogin.
     */
    private void showInterstitialOrLogin(final Activity mActivity) {
        if (PreferenceStore.getRemoveAds().equals("true")) {
            if (PreferenceStore.getShowAd().equals("true")) {
                final InterstitialAd interstitialAd = AdHelper.getReadyInterstitial(mActivity);
                if (interstitialAd != null) {
                    // The listener is set before show() so that closing the ad continues the
                    // login.
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e("Interstitialssss", "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e("Interstitialssss", "onInterstitialDismissed");
                            // Login resumes only once the ad is dismissed; the other callbacks
                            // just log.
                            checkPermissionAndLogin();
                            AdHelper.enableAdsAfterDelay();
                            // Preloads the next interstitial so it is ready for a later tap.
                            AdHelper.loadInterstitial(mActivity);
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

                if (interstitialAd != null) {
                    try {
                        // An ad that is not loaded yet is skipped rather than waited for.
                        if (interstitialAd.isAdLoaded()) {
                            try {
                                AppUtils.showProgressDialog(mActivity);
                                // A Handler with no arguments uses the current thread's looper,
                                // which here is the main thread because this runs from a click.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        AppUtils.dismissProgressDialog();
                                        // Cleared before show(), so the next tap skips the ad
                                        // until the flag is set to "true" again.
                                        PreferenceStore.setShowAd("false");
                                        interstitialAd.show();
                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            checkPermissionAndLogin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    checkPermissionAndLogin();
                }
            } else {
                checkPermissionAndLogin();
            }
        } else {
            checkPermissionAndLogin();
        }
    }

}
