/*
 * Runs the login screen, which offers Google sign-in, a quick login by device id that may first
 * show an interstitial ad, and a link to the terms screen. The Google path runs from the ivGoogle
 * click through startGoogleSignInIntent, onActivityResult, handleSignInResult and
 * handleGoogleAccount to loginWithGoogleAccount. The quick path runs from the ivQuickLogin click
 * through showInterstitialOrLogin and checkPermissionAndLogin to checkUserStatus. Both paths call
 * the backend built from PreferenceStore's URL and auth value. A "false" status opens
 * registration. Any other status saves the profile to PreferenceStore, opens the home screen and
 * finishes this activity.
 */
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.video.live.screen.HomeLCScreen;
import com.ixdetix.video.live.screen.RegisterLCScreen;
import com.ixdetix.video.live.screen.TermsConditionLCScreen;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.ads.helper.AdHelper;
import app.ads.helper.SubscriptionManager;
import app.ads.helper.PreferenceStore;
import app.live.api.ApiFactory;
import app.model.ProfileResponse;
import com.facebook.CallbackManager;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result from other
     * activity results.
     */
    public static final int RC_SIGN_IN = 9001;
    public GoogleSignInClient googleSignInClient;
    /**
     * Created in initViews; onActivityResult forwards every activity result to it before handling
     * the Google result.
     */
    public CallbackManager callbackManager;
    public RelativeLayout mainLayout;

    /**
     * Static entry point that the ivGoogle click listener uses to start the Google sign-in intent
     * on the given activity.
     */
    public static void launchGoogleSignIn(LoginActivity loginActivity) {
        loginActivity.startGoogleSignInIntent();
    }

    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.rlytMainLogin);
        // Applies the font to the whole login layout tree, so it must run after setContentView has
        // inflated rlytMainLogin.
        SubscriptionManager.applyFontRecursively(mainLayout);
        callbackManager = CallbackManager.Factory.create();

        // The email is requested because handleGoogleAccount only continues when the account has a
        // non-empty email.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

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
            // The result arrives in onActivityResult under RC_SIGN_IN; if launching fails, the
            // exception is only printed and the screen stays as it is.
            startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // Runs before the request-code check, and any exception thrown in this block,
            // including from handleSignInResult, is printed and swallowed.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == RC_SIGN_IN) {
                // Builds a task from the returned intent; handleSignInResult reads it and passes
                // either the account or null on.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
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
        // FLAG_SECURE stops screenshots of this window and hides its content in the recent-apps
        // view, but only while secureScreen is set.
        if (SubscriptionManager.secureScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Must follow setContentView, since initViews looks up views and creates the clients that
        // onActivityResult later uses.
        initViews();
    }

    /**
     * Logs in by device id alone. The progress dialog is shown before the request is queued and
     * dismissed in both callbacks, so it never stays open after a reply or a failure.
     */
    public void checkUserStatus() {
        try {
            SubscriptionManager.showProgressDialog(this);
            ApiFactory.createService(PreferenceStore.getUrl()).loginWithDeviceId(PreferenceStore.getAuth(), getPackageName(), SubscriptionManager.deviceId).enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                    SubscriptionManager.dismissProgressDialog();
                    // A null body or an unsuccessful response only dismisses the dialog, and the
                    // user stays on this screen.
                    if (response.body() != null && response.isSuccessful()) {
                        // "false" means there is no account yet, so go to registration
                        if (response.body().getStatus().equals("false")) {
                            Intent intent = new Intent(LoginActivity.this, RegisterLCScreen.class);
                            // The device path gives registration empty strings for both extras,
                            // where the Google path passes the real id and name.
                            intent.putExtra("gLoginId", "");
                            intent.putExtra("name", "");
                            startActivity(intent);
                        } else {
                            // Saves all six profile fields before the home screen opens, so that
                            // screen can read them from PreferenceStore.
                            PreferenceStore.setUserIdentifier(response.body().getData().getUserIdentifier());
                            PreferenceStore.setName(response.body().getData().getName());
                            PreferenceStore.setProfileImage(response.body().getData().getProfileImage());
                            PreferenceStore.setAge(response.body().getData().getAge());
                            PreferenceStore.setBod(response.body().getData().getBod());
                            PreferenceStore.setGender(response.body().getData().getGender());
                            Intent intent = new Intent(
                                    LoginActivity.this,
                                    HomeLCScreen.class);
                            startActivity(intent);
                            // Finishing takes the login screen off the back stack. The
                            // registration branch does not finish, so backing out of registration
                            // returns here.
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProfileResponse> call, Throwable t) {
                    SubscriptionManager.dismissProgressDialog();
                    // A network failure is only logged; the user stays here and can tap again.
                    Log.d("SucessApi", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkPermissionAndLogin() {
        // If SubscriptionManager reports no network, no request is made and nothing else happens
        // here.
        if (SubscriptionManager.isNetworkAvailable(this, true)) {
            checkUserStatus();
        }
    }


    /**
     * Static wrapper for the quick-login click. The second argument is the activity used to fetch
     * and show the ad.
     */
    public static void showInterstitial(LoginActivity context, Activity mActivity) {
        context.showInterstitialOrLogin(mActivity);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. The catch then
            // passes null, which handleGoogleAccount ignores.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleGoogleAccount(account);
        } catch (ApiException e) {
            Log.e("Gmail_login", "signInResult:failed code=" + e.getStatusCode());
            handleGoogleAccount(null);
        }
    }

    public void handleGoogleAccount(GoogleSignInAccount account) {
        if (account != null) {
            try {
                String googleId = null, name = null, email = null, photoUrl = null;
                googleId = account.getId();
                name = account.getDisplayName();
                email = account.getEmail();
                // Concatenating with "" turns a missing photo Uri into the text "null"; photoUrl
                // is only logged here.
                photoUrl = "" + account.getPhotoUrl();
                Log.e("Gmail_login", "name = " + name);
                Log.e("Gmail_login", "googleId = " + googleId);
                Log.e("Gmail_login", "email = " + email);
                Log.e("Gmail_login", "photourl = " + photoUrl);
                // Continues only when id, name and email are all non-null and non-empty and a
                // network is available. Otherwise sign-in ends without any message.
                if (googleId != null && name != null && email != null && !
                        TextUtils.isEmpty(googleId) && !
                        TextUtils.isEmpty(name) && !TextUtils.isEmpty(email) && SubscriptionManager.isNetworkAvailable(LoginActivity.this, true)) {
                    loginWithGoogleAccount(googleId, name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void loginWithGoogleAccount(String googleId, String name) {
        try {
            SubscriptionManager.showProgressDialog(this);
            // Sends the Google id, an empty string, the package name and the device id; the email
            // is read but not sent.
            ApiFactory.createService(PreferenceStore.getUrl()).loginWithGoogle(PreferenceStore.getAuth(), googleId, "", getPackageName(), SubscriptionManager.deviceId).enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                    SubscriptionManager.dismissProgressDialog();
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().getStatus().equals("false")) {
                            Intent intent = new Intent(LoginActivity.this, RegisterLCScreen.class);
                            // Passes the Google id and display name on, so registration receives
                            // the account that just signed in.
                            intent.putExtra("gLoginId", googleId);
                            intent.putExtra("name", name);
                            startActivity(intent);
                        } else {
                            PreferenceStore.setUserIdentifier(response.body().getData().getUserIdentifier());
                            PreferenceStore.setName(response.body().getData().getName());
                            PreferenceStore.setProfileImage(response.body().getData().getProfileImage());
                            PreferenceStore.setAge(response.body().getData().getAge());
                            PreferenceStore.setBod(response.body().getData().getBod());
                            PreferenceStore.setGender(response.body().getData().getGender());
                            Intent intent = new Intent(
                                    LoginActivity.this,
                                    HomeLCScreen.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProfileResponse> call, Throwable t) {
                    SubscriptionManager.dismissProgressDialog();
                    Log.d("SucessApi", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An ad is tried only when getIsRemoveAds() and getShowAd() both return "true". Every other path
     * goes straight to checkPermissionAndLogin.
     */
    private void showInterstitialOrLogin(final Activity mActivity) {
        if (PreferenceStore.getIsRemoveAds().equals("true")) {
            if (PreferenceStore.getShowAd().equals("true")) {
                // A null result skips attaching a listener and falls through to the direct login
                // at the else branch below.
                final InterstitialAd interstitialAd = AdHelper.getReadyInterstitial(mActivity);
                if (interstitialAd != null) {
                    // The listener is attached before any show, so the login flow can continue
                    // from onInterstitialDismissed once the user closes the ad.
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e("Interstitialssss", "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e("Interstitialssss", "onInterstitialDismissed");
                            // Login proceeds first; then AdHelper re-enables ads after its delay
                            // and preloads the next interstitial for a later call.
                            checkPermissionAndLogin();
                            AdHelper.enableAdsAfterDelay();
                            AdHelper.loadInterstitial(mActivity);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // This callback only logs; it does not call checkPermissionAndLogin.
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
                        // Only an ad that is already loaded is shown. An ad that is not yet loaded
                        // sends the user straight to login.
                        if (interstitialAd.isAdLoaded()) {
                            try {
                                SubscriptionManager.showProgressDialog(mActivity);
                                // The delay in milliseconds comes from the show_sce string
                                // resource. If that text does not parse as a long, the exception
                                // is caught below, so the Runnable is never posted.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        SubscriptionManager.dismissProgressDialog();
                                        // Setting ShowAd to "false" before showing means later
                                        // calls take the direct-login branch until something sets
                                        // it back to "true".
                                        PreferenceStore.setShowAd("false");
                                        // Nothing after show continues the login here; that
                                        // happens only in onInterstitialDismissed.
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
