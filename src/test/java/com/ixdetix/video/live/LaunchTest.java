/*
 * Robolectric tests of the splash screen's routing. A first start stores the remote config, posts
 * one Install event, runs the billing inventory check and opens Login after at least 2 s. A stored
 * user goes to Home without a new Install, and a database error sends the app to Login at once.
 */
package com.ixdetix.video.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import app.ads.helper.PreferenceStore;
import app.ads.helper.PurchaseResult;
import app.live.video.call.helper.IabHelper;

import com.google.gson.Gson;
import com.ixdetix.video.live.screen.HomeLCScreen;
import com.ixdetix.video.live.screen.SplashLCScreen;

import java.net.URL;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final TestRule host = AppHost.rule();

    /** Launches the splash and hands back the result its inventory check hears (in [0]). */
    private static SplashLCScreen launch(PurchaseResult[] query) {
        // The listener is swapped before setup runs the activity's lifecycle. The inventory check
        // started then calls the wrapper, which records the result in query[0] and passes it on to
        // the original listener.
        ActivityController<SplashLCScreen> controller = Robolectric.buildActivity(SplashLCScreen.class);
        SplashLCScreen splash = controller.get();
        IabHelper.QueryInventoryFinishedListener check = splash.checkListener;
        splash.checkListener = (result, inv) -> {
            query[0] = result;
            check.onQueryInventoryFinished(result, inv);
        };
        return controller.setup().get();
    }

    private static long installs() {
        return AppHost.backend.events().stream().filter(e -> e.get("route").equals("Install")).count();
    }

    @Test
    public void firstLaunchStoresConfigRunsBillingAndOpensLoginAfterTwoSeconds() throws Exception {
        PurchaseResult[] query = new PurchaseResult[1];
        long start = SystemClock.uptimeMillis();
        SplashLCScreen splash = launch(query);
        AppHost.waitFor(() -> splash.gifView.getDrawable() != null);
        Intent next = AppHost.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The 2000 ms is measured on Robolectric's uptime clock, which waitFor advances 25 ms a
        // step while it idles the main looper.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertTrue(splash.isFinishing());

        // Every field of the config node except sec must appear among the stored preference
        // values. Only the values are compared, not the keys.
        Map<?, ?> node = new Gson().fromJson(
                new String(new URL(AppHost.backend.baseUrl() + "Angel_Live.json").openStream().readAllBytes()), Map.class);
        Map<String, ?> stored = PreferenceStore.getPreferences().getAll();
        for (Map.Entry<?, ?> e : node.entrySet()) {
            if (!e.getKey().equals("sec")) {
                assertTrue(e.getKey() + " stored", stored.containsValue(e.getValue()));
            }
        }
        assertEquals("5", SplashLCScreen.adDelaySeconds);
        AppHost.waitFor(() -> PreferenceStore.getInstall().equals("1"));
        assertEquals(1, installs());

        AppHost.waitFor(() -> query[0] != null);
        assertTrue(query[0].isSuccess());
    }

    @Test
    public void storedUserOpensHomeAndInstallIsNotPostedAgain() {
        // A stored install flag and user id "7" send the splash to Home and no Install event is
        // posted.
        PreferenceStore.setInstall("1");
        PreferenceStore.setUserIdentifier("7");
        SplashLCScreen splash = launch(new PurchaseResult[1]);
        assertEquals(HomeLCScreen.class.getName(), AppHost.nextStarted(splash).getComponent().getClassName());
        assertEquals(0, installs());
    }

    @Test
    public void databaseErrorRoutesAtOnce() {
        // AppHost.start sets this property before each test, so the bad path lasts only for this
        // test. The config read fails, Login opens in under 2 s and no base URL is stored.
        System.setProperty("firebase.database.url", AppHost.backend.baseUrl() + "missing");
        long start = SystemClock.uptimeMillis();
        SplashLCScreen splash = launch(new PurchaseResult[1]);
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(splash).getComponent().getClassName());
        assertTrue(SystemClock.uptimeMillis() - start < 2000);
        assertEquals("", PreferenceStore.getUrl());
    }
}
