/*
 * Runs a four-step sign-up wizard in a single activity: name, gender, age, then an optional
 * cropped photo, each step a layout that the Next button swaps in while the progress bar moves
 * through 25, 50, 75 and 100. The login id and name come from the launch intent. The last step, or
 * Skip, sends everything to the register endpoint as a multipart request. On success the returned
 * profile is saved in PreferenceStore, auto messages are requested, and an interstitial ad runs
 * before HomeLCScreen replaces the task. The public fields carry the wizard's state between
 * listener calls.
 */
package com.ixdetix.video.live.screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixdetix.video.live.R;
import com.ixdetix.video.live.numberpicker.NumberPicker;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.live.api.ApiFactory;
import app.live.api.ApiResponse;
import app.ads.helper.AdHelper;
import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.model.RegisterResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RegisterLCScreen extends AppCompatActivity implements View.OnClickListener

{

    /**
     * Defaults used when the user never touches a control: age "19" is also the picker's starting
     * value, and gender stays "male" unless the female option is tapped.
     */
    public String userName = "", age = "19", gender = "male";
    public String loginId = "";
    public ImageView maleIcon, femaleIcon;
    public ImageView maleSelectIcon, femaleSelectIcon;
    public ProgressBar progressBar;
    public LinearLayout maleLayout, femaleLayout;
    public EditText nameEdit;
    public TextView skipText;
    public ImageView displayPhoto;
    public LinearLayout addNameLayout, maleFemaleLayout, selectAgeLayout, selectPhotoLayout;
    public NumberPicker agePicker;
    /**
     * Set only by a successful crop; "" means no photo, which makes the final Next send the skip
     * action.
     */
    public String imagePath = "";

    private void requestAutoMessage() {
        // The endpoint path is passed as an argument, and both outcomes only log. It sends the
        // user identifier from PreferenceStore, so it must run after registration has stored it.
        Call<ApiResponse> responseCall = ApiFactory.createService(PreferenceStore.getUrl()).startAutoMessages("Chat/StartAutoMsg", PreferenceStore.getUserIdentifier(), this.getPackageName());
        responseCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                Log.e("StartAutoMsg", "sucsees");
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Log.e("StartAutoMsg", "fail");
            }
        });
    }

    // Sets up the age NumberPicker
    private void setupAgePicker() {
        agePicker = findViewById(R.id.number_picker);
        agePicker.setDividerColor(ContextCompat.getColor(this, R.color.colorAccent));
        agePicker.setDividerColorResource(R.color.colorAccent);
        agePicker.setFormatter(getString(R.string.age_picker_format));
        agePicker.setFormatter(R.string.age_picker_format);
        agePicker.setSelectedTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        agePicker.setSelectedTextColorResource(R.color.colorWhite);
        agePicker.setSelectedTextSize(getResources().getDimension(R.dimen.selected_text_size));
        agePicker.setSelectedTextSize(R.dimen.selected_text_size);
        agePicker.setTextColor(ContextCompat.getColor(this, R.color.colorAgeUnSelect));
        agePicker.setTextColorResource(R.color.colorAgeUnSelect);
        agePicker.setTextSize(getResources().getDimension(R.dimen.text_size));
        agePicker.setTextSize(R.dimen.text_size);
        agePicker.setMaxValue(99);
        agePicker.setMinValue(18);
        // The range is 18 to 99; Integer.valueOf("19") gives 19, so the picker opens on the
        // default age.
        agePicker.setValue(Integer.valueOf(age));
        agePicker.setFadingEdgeEnabled(true);
        agePicker.setScrollerEnabled(true);
        agePicker.setWrapSelectorWheel(true);
        agePicker.setAccessibilityDescriptionEnabled(true);
        agePicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // age is copied only when the listener reports state 0, so a value reached without
                // that report leaves age at its last copied value.
                if (scrollState == 0) {
                    age = String.valueOf(view.getValue());
                    Log.e("AgeSelect", ":-" + age);
                }
            }
        });
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeLCScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flags added on the line above, so the intent ends with NEW_TASK
        // and CLEAR_TASK: home starts in a fresh task with earlier activities cleared, and finish
        // also closes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void initFields() {
        // loginId is later sent as gCode; the intent's name only prefills the field, since Next
        // rereads the field.
        loginId = getIntent().getStringExtra("gLoginId");
        userName = getIntent().getStringExtra("name");
        nameEdit = findViewById(R.id.edName);
        if (!userName.isEmpty()) {
            nameEdit.setText(userName);
        }

        progressBar = findViewById(R.id.progressRegister);
        // 25 marks the first of four steps; Next raises it to 50, 75 and 100.
        progressBar.setProgress(25);

        // The binders look up views and attach listeners, so they rely on the layout set in
        // onCreate before initFields runs.
        bindGenderViews();
        setupAgePicker();
        bindPhotoViews();
        bindStepViews();
    }

    private void bindGenderViews() {
        maleLayout = findViewById(R.id.llytMale);
        femaleLayout = findViewById(R.id.llytFeMale);
        maleIcon = findViewById(R.id.ivMale);
        femaleIcon = findViewById(R.id.ivFeMale);
        maleSelectIcon = findViewById(R.id.ivMaleSelect);
        femaleSelectIcon = findViewById(R.id.ivFeMaleSelect);

        // Each gender has two tap targets, the row and its icon, all routed to this activity's
        // onClick.
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        maleIcon.setOnClickListener(this);
        femaleIcon.setOnClickListener(this);

        ImageButton ibtnBack = findViewById(R.id.ibtnBack);
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindPhotoViews() {
        skipText = findViewById(R.id.tvSkip);
        displayPhoto = findViewById(R.id.ivDisplayPhoto);

        ImageView selectPhoto = findViewById(R.id.ivSelectPhoto);
        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null source URI the cropper starts from image selection; its result
                // returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE. The current
                // photo reopens the same flow.
                CropImage.activity((Uri) null)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(RegisterLCScreen.this);
            }
        });

        displayPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImage.activity((Uri) null)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(RegisterLCScreen.this);
            }
        });
    }

    private void bindStepViews() {
        addNameLayout = findViewById(R.id.llytAddName);
        maleFemaleLayout = findViewById(R.id.llytMaleFemale);
        selectAgeLayout = findViewById(R.id.llytSelectAge);
        selectPhotoLayout = findViewById(R.id.llytSelectPhoto);

        Button next = findViewById(R.id.btnNext);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The visible layout is the wizard's only step state: each press checks the four
                // layouts in order and moves one step forward from the first visible one.
                if (addNameLayout.getVisibility() == View.VISIBLE) {
                    userName = nameEdit.getText().toString();
                    // The text is not trimmed, so a name made of spaces passes; an empty field
                    // shows a toast and stays on this step.
                    if (userName.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please enter name", Toast.LENGTH_SHORT).show();
                    } else {
                        SubscriptionManager.hideKeyboard(RegisterLCScreen.this);
                        progressBar.setProgress(50);
                        addNameLayout.setVisibility(View.GONE);
                        maleFemaleLayout.setVisibility(View.VISIBLE);
                    }
                } else if (maleFemaleLayout.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(75);
                    maleFemaleLayout.setVisibility(View.GONE);
                    selectAgeLayout.setVisibility(View.VISIBLE);
                } else if (selectAgeLayout.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(100);
                    selectAgeLayout.setVisibility(View.GONE);
                    selectPhotoLayout.setVisibility(View.VISIBLE);
                    // Skip is made visible only when the photo step appears.
                    skipText.setVisibility(View.VISIBLE);
                } else if (selectPhotoLayout.getVisibility() == View.VISIBLE) {
                    // With no cropped photo the action is "skip", so no image part is sent;
                    // otherwise the cropped file goes up. After a failed request, pressing Next
                    // again resends.
                    if (imagePath.isEmpty())
                        uploadProfile("skip", loginId, "", imagePath, userName, age, gender, "");
                    else
                        uploadProfile("", loginId, "", imagePath, userName, age, gender, "");
                }
            }
        });

        TextView skip = findViewById(R.id.tvSkip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip always sends the skip action, so a photo already cropped is not uploaded.
                uploadProfile("skip", loginId, "", imagePath, userName, age, gender, "");
            }
        });
    }

    /**
     * Goes straight home when there is no ad, a subscription is active, or the ad is not loaded.
     * Otherwise the ad shows after a delay, and home opens when it is dismissed, or when it cannot
     * be shown or reports an error.
     */
    private void showInterstitialAd() {

        // Show Meta Interstitial Ad
        final InterstitialAd interstitialAd = AdHelper.getReadyInterstitial(this);

        // The listener is attached before the checks below so that dismissal or an error can still
        // lead home.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("Interstitialssss", "Interstitial ad displayed.");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("Interstitialssss", "onInterstitialDismissed");
                    // Home opens first; the ad helper is then re-enabled after its delay and a new
                    // interstitial is requested for later screens.
                    openHome();
                    AdHelper.enableAdsAfterDelay();
                    AdHelper.loadInterstitial(RegisterLCScreen.this);

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("Interstitialssss", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    // An ad that fails to show must not keep the registered user from home.
                    if (!isFinishing()) openHome();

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

        if (interstitialAd != null) {
            // A purchased subscription bypasses the ad and goes straight home.
            if (!PreferenceStore.getPurchaseSubs()) {
                try {
                    if (interstitialAd.isAdLoaded()) {

                        try {
                            SubscriptionManager.showProgressDialog(this);
                            Handler handler = new Handler();
                            // The delay is the string resource show_sce parsed as milliseconds;
                            // the progress dialog covers the wait and is closed before the ad
                            // shows.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    SubscriptionManager.dismissProgressDialog();
                                    PreferenceStore.setShowAd("false");
                                    // show returns false when the ad cannot be displayed, and home
                                    // then opens at once; otherwise home waits for the dismissal
                                    // callback.
                                    if (!interstitialAd.show()) openHome();

                                }
                            }, Long.parseLong(getString(R.string.show_sce)));

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else {
                        // An ad that exists but has not finished loading is not waited for.
                        openHome();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                openHome();
            }
        } else {

            openHome();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only crop results are handled here; the superclass call above already saw every result.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // A cancelled crop matches neither branch and leaves imagePath and the shown photo
            // unchanged.
            if (resultCode == RESULT_OK) {
                // CenterCrop runs before RoundedCorners, so the 25-pixel corners are cut on the
                // image already fitted to the view.
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new Transformation[]{
                                new CenterCrop(),
                                new RoundedCorners(25)
                        });

                // This local file path is what uploadProfile later wraps as the p_image part.
                imagePath = result.getUri().getPath();

                Glide.with(this)
                        .load(new File(result.getUri().getPath()))
                        .apply(requestOptions)
                        .into(displayPhoto);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }


    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // Views are matched by reference against the stored fields; each tap sets gender and moves
        // the highlight to the chosen option.
        if (v == maleLayout || v == maleIcon) {
            gender = "male";
            maleSelectIcon.setBackgroundResource(R.drawable.select_gender);
            femaleSelectIcon.setBackgroundResource(getResources().getColor(android.R.color.transparent));
        } else if (v == femaleLayout || v == femaleIcon) {
            gender = "female";
            femaleSelectIcon.setBackgroundResource(R.drawable.select_gender);
            maleSelectIcon.setBackgroundResource(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Window window = getWindow();

        // FLAG_SECURE blocks screenshots and display on non-secure screens while secureScreen
        // is set.
        if (SubscriptionManager.secureScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Fields are bound only after setContentView, since initFields looks up views from that
        // layout.
        initFields();

    }

    /**
     * gCode carries the login id. At every call site fCode and gcmId are "". The image part is
     * built only when action is not "skip"; otherwise body stays null.
     */
    private void uploadProfile(String action, String gCode, String fCode, String photoPath, String nameText, String ageText, String genderText, String gcmId) {

        // create RequestBody instance from file
        File file = new File(photoPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = null;
        // MultipartBody.Part is used to send also the actual file name
        if (!action.equals("skip"))
            body = MultipartBody.Part.createFormData("p_image", file.getName(), requestFile);
        // add another part within the multipart request
        RequestBody gCodeBody = RequestBody.create(MediaType.parse("multipart/form-data"), gCode);
        // Each text value becomes its own part with the same media type and is passed to
        // registerUser in the order used below.
        RequestBody fCodeBody = RequestBody.create(MediaType.parse("multipart/form-data"), fCode);
        RequestBody nameBody = RequestBody.create(MediaType.parse("multipart/form-data"), nameText);
        RequestBody ageBody = RequestBody.create(MediaType.parse("multipart/form-data"), ageText);
        // The date of birth is a fixed value, not derived from ageText.
        RequestBody birthDateBody = RequestBody.create(MediaType.parse("multipart/form-data"), "2020-04-04");
        RequestBody genderBody = RequestBody.create(MediaType.parse("multipart/form-data"), genderText);
        RequestBody gcmIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), gcmId);
        RequestBody packageName = RequestBody.create(MediaType.parse("multipart/form-data"), this.getPackageName());
        // deviceId, like gCode, must not be null, because the String overload encodes it at once.
        RequestBody deviceIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), SubscriptionManager.deviceId);

        SubscriptionManager.showProgressDialog(this);
        // Both the base URL and the register path come from PreferenceStore; the dialog opened
        // just above is closed in both callbacks.
        Call<RegisterResponse> responseCall = ApiFactory.createService(PreferenceStore.getUrl()).registerUser(PreferenceStore.getRegister(), gCodeBody, fCodeBody, body, nameBody, ageBody, birthDateBody, genderBody, gcmIdBody, packageName, deviceIdBody);
        responseCall.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                SubscriptionManager.dismissProgressDialog();
                // Retrofit leaves body null for unsuccessful HTTP responses, so an error status,
                // like an empty body, only closes the dialog.
                if (response.body() != null)
                    if (response.isSuccessful()) {
                        // status is compared as the string "false"; any other value counts as
                        // success.
                        if (response.body().getStatus().equals("false")) {
                            Toast.makeText(RegisterLCScreen.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            // requestAutoMessage reads the identifier stored here, so these writes
                            // must come before the calls below.
                            PreferenceStore.setUserIdentifier(response.body().getData().getUserIdentifier());
                            PreferenceStore.setName(response.body().getData().getName());
                            PreferenceStore.setProfileImage(response.body().getData().getProfileImage());
                            PreferenceStore.setAge(response.body().getData().getAge());
                            PreferenceStore.setBod(response.body().getData().getBod());
                            PreferenceStore.setGender(response.body().getData().getGender());
                            // The registered marker is saved before any navigation, whichever way
                            // the ad flow goes.
                            PreferenceStore.setRagister("YES");
                            requestAutoMessage();
                            // Home is reached only through the ad flow, which opens it on every
                            // path it can take.
                            showInterstitialAd();
                        }
                    }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // Only the dialog closes; the user stays on the photo step and can press Next
                // again.
                SubscriptionManager.dismissProgressDialog();

            }
        });
    }
}
