/*
 * Robolectric tests of the login screen reached from a first-start splash. Quick login looks the
 * user up by the device id, and Google sign-in by the account id. An unknown user is sent to
 * RegisterLCScreen with the id and name as extras. A user already registered on the backend has
 * the profile stored and goes to Home, and Login finishes. The helpers register users directly on
 * the backend over HTTP, bypassing the app, and read the started intents from Robolectric's
 * shadows.
 */
package com.ixdetix.video.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import app.ads.helper.PreferenceStore;
import app.model.RegisterResponse;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.ixdetix.video.live.screen.HomeLCScreen;
import com.ixdetix.video.live.screen.RegisterLCScreen;
import com.ixdetix.video.live.screen.SplashLCScreen;
import com.ixdetix.video.live.screen.TermsConditionLCScreen;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestRule host = AppHost.rule();

    static final String DEVICE = "device-1";

    /** The device's id, then the launcher on a first start: it opens Login. */
    static LoginActivity openLogin() {
        // The id is set before the splash so that quick login sends device-1, the same value
        // registerOnBackend uses for the known-device case.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        SplashLCScreen splash = Robolectric.buildActivity(SplashLCScreen.class).setup().get();
        // On a first start the splash's next activity is Login, and launch builds it from that
        // intent.
        return AppHost.launch(AppHost.nextStarted(splash));
    }

    /** Registers a user straight on the backend stand-in, known by the given part (device_id or g_code). */
    static String registerOnBackend(String part, String value) throws Exception {
        // The form is multipart, and part is device_id for the quick-login case or g_code for the
        // Google case.
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("name", "Mira")
                .addFormDataPart("age", "24").addFormDataPart("bod", "2000-01-02").addFormDataPart("gender", "female")
                .addFormDataPart(part, value).build();
        Request request = new Request.Builder().url(AppHost.backend.baseUrl() + "Home/Register").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), RegisterResponse.class).getData().getUserIdentifier();
        }
    }

    /** Posts a form to a route of the backend stand-in and hands back its answer. */
    static String post(String route, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come in name, value pairs: post("r", "a", "1", "b", "2") sends a=1 and b=2. An
        // odd count throws when fields[i + 1] runs past the end.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(AppHost.backend.baseUrl() + route).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Taps the Google button: the sign-in intent goes out for RC_SIGN_IN. */
    private static Intent signIn(LoginActivity login) {
        login.findViewById(R.id.ivGoogle).performClick();
        // The sign-in must go out for a result under RC_SIGN_IN, and the started intent must carry
        // the Google sign-in action. It is returned so that results can be delivered against it.
        assertEquals(LoginActivity.RC_SIGN_IN, shadowOf(login).getNextStartedActivityForResult().requestCode);
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        return signIn;
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void quickLoginOfUnknownDeviceOpensRegistrationWithEmptyIdAndName() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.ivQuickLogin).performClick();
        Intent next = AppHost.nextStarted(login);
        assertEquals(RegisterLCScreen.class.getName(), started(next));
        // An unknown device gives empty id and name extras, and Login is not finished.
        assertEquals("", next.getStringExtra("gLoginId"));
        assertEquals("", next.getStringExtra("name"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void quickLoginOfKnownDeviceStoresProfileAndOpensHome() throws Exception {
        String id = registerOnBackend("device_id", DEVICE);
        LoginActivity login = openLogin();
        login.findViewById(R.id.ivQuickLogin).performClick();
        assertEquals(HomeLCScreen.class.getName(), started(AppHost.nextStarted(login)));
        // A known device finishes Login and stores the name, age, birth date and gender from the
        // backend record.
        assertTrue(login.isFinishing());
        assertEquals(id, PreferenceStore.getUserIdentifier());
        assertEquals("Mira", PreferenceStore.getName());
        assertEquals("24", PreferenceStore.getAge());
        assertEquals("2000-01-02", PreferenceStore.getBod());
        assertEquals("female", PreferenceStore.getGender());
    }

    @Test
    public void googleSignInOpensRegistrationWithItsIdAndNameAndAFailureStays() {
        LoginActivity login = openLogin();
        Intent signIn = signIn(login);
        // A cancelled result starts nothing and keeps Login open. The same intent then receives a
        // successful result carrying an account with id g-42 and name Ravi.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        GoogleSignInAccount account = new GoogleSignInAccount("g-42", "Ravi", "ravi@example.com", null);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_SIGN_IN_ACCOUNT, account));
        Intent next = AppHost.nextStarted(login);
        assertEquals(RegisterLCScreen.class.getName(), started(next));
        assertEquals("g-42", next.getStringExtra("gLoginId"));
        assertEquals("Ravi", next.getStringExtra("name"));
    }

    @Test
    public void googleAccountAlreadyRegisteredOpensHome() throws Exception {
        // The account's id matches the g_code registered here, so sign-in goes to Home and stores
        // the backend's user id.
        String id = registerOnBackend("g_code", "g-42");
        LoginActivity login = openLogin();
        shadowOf(login).receiveResult(signIn(login), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_SIGN_IN_ACCOUNT,
                        new GoogleSignInAccount("g-42", "Mira", "mira@example.com", null)));
        assertEquals(HomeLCScreen.class.getName(), started(AppHost.nextStarted(login)));
        assertEquals(id, PreferenceStore.getUserIdentifier());
        assertTrue(login.isFinishing());
    }

    @Test
    public void privacyOpensTermsAndBackClosesThem() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.llytPrivacy).performClick();
        Intent next = AppHost.nextStarted(login);
        assertEquals(TermsConditionLCScreen.class.getName(), started(next));
        TermsConditionLCScreen terms = AppHost.launch(next);
        // The terms screen is built from the started intent, and its back button finishes it.
        terms.findViewById(R.id.ibtnBack).performClick();
        assertTrue(terms.isFinishing());
    }
}
