/*
 * Drives the registration screen under Robolectric, starting from the login screen's quick-login
 * button and going through the name, gender, age and photo steps. Each step is checked through its
 * toast, the step layout that is visible, and what PreferenceStore holds at the end. openRegister,
 * drag and next are the shared steps, and both tests run under AppHost's rule. A successful pass
 * ends by asking the backend's Chat/ChatingList for the new user id until a c_id shows up. A
 * refusal from the server must leave the screen open with no user identifier stored.
 */
package com.ixdetix.video.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ads.helper.PreferenceStore;

import com.ixdetix.video.live.screen.HomeLCScreen;
import com.ixdetix.video.live.screen.RegisterLCScreen;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final TestRule host = AppHost.rule();

    /** Launcher, Login, quick login of a new device: the registration screen. */
    private static RegisterLCScreen openRegister() {
        LoginActivity login = LoginTest.openLogin();
        login.findViewById(R.id.ivQuickLogin).performClick();
        // The quick-login click only records an intent; AppHost.launch builds the activity it
        // names, so the caller gets the live registration screen.
        return AppHost.launch(AppHost.nextStarted(login));
    }

    /** A slow drag of the wheel by dy pixels, then release. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves spaced a virtual second apart keep the drag slow; for dy = -150 each move
        // shifts the touch 15 pixels further up, ending at y - 150.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // The release comes two virtual seconds after the last move, at the full offset.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static void next(RegisterLCScreen register) {
        register.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void fourStepsUploadThePhotoStoreTheUserAndOpenHome() throws Exception {
        RegisterLCScreen register = openRegister();
        // Pressing next with no name must raise the local toast and keep the name step showing.
        next(register);
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, register.addNameLayout.getVisibility());

        register.nameEdit.setText("Asha");
        next(register);
        register.findViewById(R.id.llytFeMale).performClick();
        next(register);
        // Posted main-looper work runs first, so the age step is ready before the wheel is
        // dragged.
        shadowOf(Looper.getMainLooper()).idle();
        drag(register.agePicker, -150);
        String age = String.valueOf(register.agePicker.getValue());
        assertEquals(age, register.age);
        // After the drag the picker's value must differ from 19, and the screen's own age field
        // must match the picker.
        assertNotEquals("19", age);
        next(register);
        // Reaching the photo step makes the skip text visible.
        assertEquals(View.VISIBLE, register.skipText.getVisibility());

        register.findViewById(R.id.ivSelectPhoto).performClick();
        // The photo button records a crop request under CropImage's request code; its intent is
        // kept so the crop result can later be delivered to that same request.
        ShadowActivity.IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = AppHost.launch(shadowOf(register).getNextStartedActivity());
        // The cropper's own picker gets a PNG path as its answer, and the cropper's result is then
        // fed back to the registration screen as the answer to the crop request.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/backend/photos/p101.png"))));
        shadowOf(register).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertFalse(register.imagePath.isEmpty());

        // The last next submits the profile. It must open HomeLCScreen and store the name, the
        // gender in lower case, the dragged age, a server photo path under photos/ and the YES
        // flag from getRagister.
        next(register);
        Intent home = AppHost.nextStarted(register);
        assertEquals(HomeLCScreen.class.getName(), home.getComponent().getClassName());
        assertEquals("Asha", PreferenceStore.getName());
        assertEquals("female", PreferenceStore.getGender());
        assertEquals(age, PreferenceStore.getAge());
        assertTrue(PreferenceStore.getProfileImage().startsWith("photos/"));
        assertEquals("YES", PreferenceStore.getRagister());
        String uid = PreferenceStore.getUserIdentifier();
        // Waits until the backend lists a conversation (a c_id) for the new user id; a failed
        // request becomes an AssertionError instead of a false.
        AppHost.waitFor(() -> {
            try {
                return LoginTest.post("Chat/ChatingList", "u_id", uid).contains("c_id");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void refusalShowsTheServersMessageAndStays() {
        RegisterLCScreen register = openRegister();
        // A name of only spaces gets past every local step, so the skip text submits it and the
        // server's own refusal text arrives as a toast.
        register.nameEdit.setText("   ");
        next(register);
        next(register);
        next(register);
        register.skipText.performClick();
        AppHost.waitFor(() -> "Please enter your name".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays on the photo step, stores no user identifier and does
        // not finish.
        assertEquals(View.VISIBLE, register.selectPhotoLayout.getVisibility());
        assertEquals("", PreferenceStore.getUserIdentifier());
        assertFalse(register.isFinishing());
    }
}
