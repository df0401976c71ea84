/*
 * Lets the user change their display name and profile photo and saves the changes to the server.
 * The screen is filled from PreferenceStore, and a native ad is placed in the f_native frame.
 * Tapping the photo or the edit button opens an image cropper; its result comes back in
 * onActivityResult, which sets imagePath and imageState. Save sends one of two multipart updates,
 * chosen by imageState: text only, or text plus the cropped file. On a successful reply, both
 * paths write name, image, Bod and gender back to PreferenceStore and redraw the name and photo
 * from there.
 */
package com.ixdetix.video.live.screen;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.video.live.R;
import com.ixdetix.video.live.comman.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.ads.helper.AdHelper;
import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.live.api.ApiFactory;
import app.model.UpdateProfileResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * imagePath and imageState hold an unsaved photo choice between the cropper result and the save
 * tap.
 */
public class EditProfileScreen extends AppCompatActivity {

    public ImageButton backButton;
    public EditText nameEdit;
    public Button saveButton;
    public CircleImageView profileImage;
    public DatePickerDialog datePicker;
    /**
     * Sent as the birth date part of the photo upload. Nothing in this screen changes it.
     */
    public String birthDate = "2020-04-05";
    /**
     * Local path of the cropped file. It stays empty until a crop succeeds.
     */
    public String imagePath = "";
    /**
     * Reads "not" until a crop succeeds, then "select", and picks which save request is sent. It
     * stays "select" after a successful upload, so later saves send the same file again.
     */
    public String imageState = "not";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_screen);

        Window window = this.getWindow();

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view. It
        // is set only while the static flag is true.
        if (SubscriptionManager.secureScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The views must be bound before the listeners below are attached, or those fields would
        // still be null.
        loadProfileViews();


        FrameLayout frameLayout = findViewById(R.id.f_native);
        AdHelper.loadFirstNativeAd(this, frameLayout);


        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null source URI makes the cropper first let the user pick an image. The result
                // returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity((Uri) null)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(EditProfileScreen.this);

            }
        });

        ImageButton editButton = findViewById(R.id.ibtnProEdit);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImage.activity((Uri) null)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(EditProfileScreen.this);
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();

                // When this check fails, nothing is sent.
                if (SubscriptionManager.isNetworkAvailable(EditProfileScreen.this, true)) {
                    // Without a newly cropped image only the text fields are sent
                    if (imageState.equals("not")) {
                        submitTextProfile(EditProfileScreen.this, PreferenceStore.getUserIdentifier(), name,
                                getBirthDate(EditProfileScreen.this));
                    } else {
                        submitImageProfile(EditProfileScreen.this, PreferenceStore.getUserIdentifier(),
                                getImagePath(EditProfileScreen.this), name, getBirthDate(EditProfileScreen.this));
                    }
                }

            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Static pass-throughs to the private senders; they add no logic of their own.
     */
    public static void submitTextProfile(EditProfileScreen editProfileScreen, String user, String name, String birthDate) {
        editProfileScreen.sendTextProfile(user, name, birthDate);
    }

    public static void submitImageProfile(EditProfileScreen editProfileScreen, String user, String imagePath, String name, String birthDate) {
        editProfileScreen.sendImageProfile(user, imagePath, name, birthDate);
    }

    /**
     * An empty stored image falls back to the bundled male drawable. Otherwise the stored value is
     * appended to the API base URL, so it is treated as a path relative to that URL.
     */
    private void loadProfileViews() {
        nameEdit = findViewById(R.id.edName);
        saveButton = findViewById(R.id.btnSave);
        profileImage = findViewById(R.id.ivProfileEdit);
        backButton = findViewById(R.id.ibtnBack);

        nameEdit.setText(PreferenceStore.getName());

        if (PreferenceStore.getProfileImage().isEmpty()) {
            Glide.with(this)
                    .load(R.drawable.male)
                    .into(profileImage);
        } else {

            Glide.with(this)
                    .load(PreferenceStore.getUrl() + PreferenceStore.getProfileImage())
                    .into(profileImage);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cropper reports RESULT_OK with a URI, or its own error code. A cancel matches
        // neither branch and is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                // The local preview is center-cropped with 25-pixel rounded corners. Only the
                // preview uses this; the file that is uploaded is not changed.
                RequestOptions options = new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners(25)});

                imagePath = result.getUri().getPath();
                imageState = "select";

                Glide.with(this)
                        .load(new File(result.getUri().getPath()))
                        .apply(options)
                        .into(profileImage);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static String getImagePath(EditProfileScreen editProfileScreen) {
        return editProfileScreen.imagePath;
    }

    public static String getBirthDate(EditProfileScreen editProfileScreen) {
        return editProfileScreen.birthDate;
    }

    /**
     * Builds a multipart request. The image goes in part p_image under the file's own name, and
     * user, name, birth date and package name each go as separate parts.
     */
    private void sendImageProfile(String user, String imagePath, String name, String birthDate) {

        File file = new File(imagePath);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("p_image", file.getName(), requestFile);

        RequestBody userIdBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), user);
        RequestBody nameBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), name);
        RequestBody birthDateBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), birthDate);

        RequestBody packageNameBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), getPackageName());

        SubscriptionManager.showProgressDialog(this);

        Call<UpdateProfileResponse> call = ApiFactory.createService(PreferenceStore.getUrl()).updateProfileWithPhoto(

                PreferenceStore.getProfileUpdate(),
                userIdBody,
                nameBody,
                body,
                birthDateBody,
                packageNameBody

        );
        call.enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {

                SubscriptionManager.dismissProgressDialog();

                if (response.body() != null) {
                    if (response.isSuccessful()) {

                        // A status of "false" comes with a server message, which is shown in a
                        // toast. Nothing is stored in that case.
                        if (response.body().getStatus().equals("false")) {
                            Toast.makeText(EditProfileScreen.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The server's values replace the stored ones, and the UI is redrawn from
                        // PreferenceStore. The screen therefore shows what was saved, not what was
                        // typed.
                        PreferenceStore.setName(response.body().getData().getName());
                        PreferenceStore.setProfileImage(response.body().getData().getProfileImage());
                        PreferenceStore.setBod(response.body().getData().getBod());
                        PreferenceStore.setGender(response.body().getData().getGender());

                        nameEdit.setText(PreferenceStore.getName());

                        if (PreferenceStore.getProfileImage().isEmpty()) {
                            Glide.with(EditProfileScreen.this)
                                    .load(R.drawable.male)
                                    .into(profileImage);
                        } else {

                            Glide.with(EditProfileScreen.this)
                                    .load(PreferenceStore.getUrl() + PreferenceStore.getProfileImage())
                                    .into(profileImage);
                        }

                    }


                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {

                SubscriptionManager.dismissProgressDialog();
                // The failure message is shown to the user; imageState and imagePath are left as
                // they were, so the same save can be retried.
                Toast.makeText(EditProfileScreen.this, "Saving failed: " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }


    /**
     * Sends the same fields as sendImageProfile, without the p_image part, through the
     * updateProfile call.
     */
    private void sendTextProfile(String user, String name, String birthDate) {


        RequestBody userIdBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), user);
        RequestBody nameBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), name);
        RequestBody birthDateBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), "2020-04-05");

        RequestBody packageNameBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), getPackageName());

        SubscriptionManager.showProgressDialog(this);

        Call<UpdateProfileResponse> call = ApiFactory.createService(PreferenceStore.getUrl()).updateProfile(

                PreferenceStore.getProfileUpdate(),
                userIdBody,
                nameBody,
                birthDateBody,
                packageNameBody

        );
        call.enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {

                SubscriptionManager.dismissProgressDialog();

                if (response.body() != null) {
                    if (response.isSuccessful()) {

                        // Same handling as the photo path: a "false" status only shows the
                        // message, and any other status stores the returned profile and redraws
                        // it.
                        if (response.body().getStatus().equals("false")) {
                            Toast.makeText(EditProfileScreen.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        } else {

                            PreferenceStore.setName(response.body().getData().getName());
                            PreferenceStore.setProfileImage(response.body().getData().getProfileImage());
                            PreferenceStore.setBod(response.body().getData().getBod());
                            PreferenceStore.setGender(response.body().getData().getGender());

                            nameEdit.setText(PreferenceStore.getName());

                            if (PreferenceStore.getProfileImage().isEmpty()) {
                                Glide.with(EditProfileScreen.this)
                                        .load(R.drawable.male)
                                        .into(profileImage);
                            } else {

                                Glide.with(EditProfileScreen.this)
                                        .load(PreferenceStore.getUrl() + PreferenceStore.getProfileImage())
                                        .into(profileImage);
                            }
                        }

                    }


                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {

                SubscriptionManager.dismissProgressDialog();
                // The progress dialog is dismissed before the toast, so the screen is usable again
                // right after a failed save.
                Toast.makeText(EditProfileScreen.this, "Saving failed: " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }
}
