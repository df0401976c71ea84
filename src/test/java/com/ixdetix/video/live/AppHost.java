package com.ixdetix.video.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import app.ads.helper.PreferenceStore;
import app.live.api.ApiFactory;
import app.live.api.CachedRetrofitClient;
import app.model.UserData;

import backend.BackendServer;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.ixdetix.video.live.screen.SplashLCScreen;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part under Robolectric: the backend stand-in and the remote-config setting that points
 * the database stand-in at it, Retrofit's main-thread callbacks as on a device, and the Play Store
 * billing binder that bindService connects.
 */
public final class AppHost {
    public static BackendServer backend;

    private AppHost() {
    }

    public static BackendServer start() throws Exception {
        // On a device ("Dalvik") Retrofit hands responses to the main thread; Robolectric is a JVM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        backend = BackendServer.start(0);
        System.setProperty("firebase.database.url", backend.baseUrl());
        CachedRetrofitClient.retrofit = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new PlayStoreBillingStandIn(app));
        return backend;
    }

    /** Starts the host before each test and stops it after ({@code @Rule}). */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                start();
            }

            @Override
            protected void after() {
                stop();
            }
        };
    }

    public static void stop() {
        if (backend != null) {
            backend.stop();
        }
        PlayStoreBillingStandIn.clear();
    }

    /**
     * Lets time pass on the main looper, 25 ms a step for up to 10 s, until the condition holds
     * (network answers arrive on other threads and are posted to it).
     */
    public static void waitFor(BooleanSupplier condition) {
        boolean reached = condition.getAsBoolean();
        for (int i = 0; i < 400 && !reached; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            reached = condition.getAsBoolean();
        }
        if (!reached) {
            throw new AssertionError("condition not reached");
        }
    }

    /**
     * Runs the splash (which stores the remote config), registers a user through the app's register
     * call, stores it as RegisterLCScreen does and starts its greetings (Chat/StartAutoMsg).
     * Returns the user id.
     */
    public static String logIn(String name) throws Exception {
        nextStarted(Robolectric.buildActivity(SplashLCScreen.class).setup().get());
        MediaType t = MediaType.parse("multipart/form-data");
        UserData user = ApiFactory.createService(PreferenceStore.getUrl()).registerUser(PreferenceStore.getRegister(),
                RequestBody.create(t, ""), RequestBody.create(t, ""), null, RequestBody.create(t, name),
                RequestBody.create(t, "25"), RequestBody.create(t, "2000-01-01"), RequestBody.create(t, "Male"),
                RequestBody.create(t, ""), RequestBody.create(t, "com.ixdetix.video.live"), RequestBody.create(t, "dev-1"))
                .execute().body().getData();
        PreferenceStore.setUserIdentifier(user.getUserIdentifier());
        PreferenceStore.setName(user.getName());
        PreferenceStore.setProfileImage(user.getProfileImage());
        ApiFactory.createService(PreferenceStore.getUrl()).startAutoMessages("Chat/StartAutoMsg",
                user.getUserIdentifier(), "com.ixdetix.video.live").execute();
        return user.getUserIdentifier();
    }

    /** Waits for the activity that {@code from} starts next and returns it. */
    public static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
