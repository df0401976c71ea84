/*
 * Tests for the profile edit screen: saving a new name together with a cropped photo, saving text
 * only, a refusal from the server, and the offline path. setUp logs in before each test, and open
 * builds the screen and checks that the name field starts out holding the stored name. The photo
 * test goes through the crop activity under request code 203 and writes a small PNG into the cache
 * directory to act as the picked image. Setting the user identifier to "999" makes the backend
 * answer with a "User not found" toast.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;

import com.ixdetix.video.live.AppHost;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @Rule
    public final TestRule host = AppHost.rule();

    @Before
    public void setUp() throws Exception {
        AppHost.logIn("Ravi");
    }

    private static EditProfileScreen open() {
        EditProfileScreen edit = Robolectric.buildActivity(EditProfileScreen.class).setup().get();
        // Confirms that the screen fills the name field from PreferenceStore when it opens.
        assertEquals(PreferenceStore.getName(), edit.nameEdit.getText().toString());
        return edit;
    }

    @Test
    public void savesNameAndCroppedPhoto() throws Exception {
        EditProfileScreen edit = open();
        edit.profileImage.performClick();
        ShadowActivity.IntentForResult toCrop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(203, toCrop.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        // A 40x30 PNG in the cache directory is what the crop activity receives as the picked
        // file.
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the crop activity's own started activity with the file URI so crop can finish.
        // Its result code and intent are then passed to the edit screen under 203.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        edit.onActivityResult(203, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // imageState becomes "select" once the cropped result is accepted. The save that follows
        // is expected to store a server photo path starting with "photos/u".
        assertEquals("select", edit.imageState);

        edit.nameEdit.setText("Ravi K");
        edit.saveButton.performClick();
        AppHost.waitFor(() -> PreferenceStore.getProfileImage().startsWith("photos/u"));
        assertEquals("Ravi K", PreferenceStore.getName());
        assertEquals("Ravi K", edit.nameEdit.getText().toString());
        EditProfileScreen again = open();
        // A freshly opened screen should load the photo through Glide from the stored base URL
        // plus the stored image path.
        assertTrue(HomeTest.glideModel(again.profileImage).contains(PreferenceStore.getUrl() + PreferenceStore.getProfileImage()));

        // Identifier "999" is one the backend rejects, so the second save must end in the refusal
        // toast.
        PreferenceStore.setUserIdentifier("999");
        edit.saveButton.performClick();
        AppHost.waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void textOnlySaveStoresAnswerOrShowsRefusal() {
        EditProfileScreen edit = open();
        edit.nameEdit.setText("Ravi Kumar");
        edit.saveButton.performClick();
        AppHost.waitFor(() -> PreferenceStore.getName().equals("Ravi Kumar"));
        // A text-only save leaves the stored profile image empty.
        assertEquals("", PreferenceStore.getProfileImage());

        PreferenceStore.setUserIdentifier("999");
        edit.saveButton.performClick();
        AppHost.waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save keeps the name that was saved before it.
        assertEquals("Ravi Kumar", PreferenceStore.getName());
    }

    @Test
    public void withoutNetworkOnlyShowsAlert() {
        EditProfileScreen edit = open();
        ConnectivityManager cm = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the wifi network info leaves the screen with no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        edit.nameEdit.setText("Nobody");
        edit.saveButton.performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("No internet connection", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // No progress dialog is showing and the stored name is still "Ravi", so the save never
        // reached the backend.
        assertTrue(SubscriptionManager.progressDialog == null || !SubscriptionManager.progressDialog.isShowing());
        assertEquals("Ravi", PreferenceStore.getName());
    }
}
