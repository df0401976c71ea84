/*
 * Robolectric tests of the refund check SplashLCScreen runs on launch. It queries the billing
 * inventory and takes back the last coin purchase when that purchase is not owned or does not
 * verify. The tests see this as the balance falling from 200 to 100 and IsRemoveAds becoming
 * "true". setUp gives the backend a credited coin_100 purchase and mirrors that state in the
 * preferences. launchSplash wraps the splash's checkListener to capture the inventory result and
 * waits for it.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.ads.helper.PreferenceStore;
import app.ads.helper.PurchaseResult;
import app.live.video.call.helper.IabHelper;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.ixdetix.video.live.AppHost;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RefundCheckTest {
    @Rule
    public final TestRule host = AppHost.rule();

    /** A user whose coin_100 purchase (token tok-r) the backend credited: balance 200. */
    @Before
    public void setUp() throws Exception {
        String userId = AppHost.logIn("Ravi");
        // markPaid must come before the PurchaseCoin post, because the backend refuses a token
        // that is not in its paid set with "Payment not verified" and credits each token only
        // once.
        AppHost.backend.markPaid("tok-r");
        // Posting straight to the backend records coin_100 as an active purchase of this user; the
        // balance in the reply is ignored and the local one is set by hand below.
        new OkHttpClient().newCall(new Request.Builder().url(AppHost.backend.baseUrl() + "Coin/PurchaseCoin")
                .post(new FormBody.Builder().add("u_id", userId).add("sku", "coin_100").add("token", "tok-r")
                        .add("p_name", "com.ixdetix.video.live").add("one_time", "").build()).build()).execute().close();
        // 200 is the local balance after the credit; taking back the 100 coins of coin_100 leaves
        // 100.
        PreferenceStore.setBalance(200);
        PreferenceStore.setLastSkuPurchase("coin_100");
        PreferenceStore.setIsRemoveAds("false");
    }

    /** Launches the splash and returns the result its refund check heard from the inventory query. */
    private static PurchaseResult launchSplash() {
        ActivityController<SplashLCScreen> splash = Robolectric.buildActivity(SplashLCScreen.class);
        // The splash's own listener is kept so the wrapper can record the result and then hand it
        // on unchanged, leaving the check's behaviour as it was.
        IabHelper.QueryInventoryFinishedListener check = splash.get().checkListener;
        // A one-element array lets the lambda store the result, since a lambda can only capture
        // effectively final locals.
        PurchaseResult[] heard = new PurchaseResult[1];
        splash.get().checkListener = (result, inventory) -> {
            heard[0] = result;
            check.onQueryInventoryFinished(result, inventory);
        };
        AppHost.nextStarted(splash.setup().get());
        // The inventory query finishes asynchronously, so the test waits until the wrapper has
        // heard a result.
        AppHost.waitFor(() -> heard[0] != null);
        return heard[0];
    }

    @Test
    public void purchaseNoLongerOwnedIsTakenBack() {
        // No purchase was given to PlayStoreBillingStandIn here, so coin_100 is not owned and the
        // check takes it back.
        assertTrue(launchSplash().isSuccess());
        AppHost.waitFor(() -> PreferenceStore.getBalance() == 100);
        assertEquals("true", PreferenceStore.getIsRemoveAds());
    }

    @Test
    public void ownedPurchaseIsKeptUnverifiedIsTakenBack() throws Exception {
        // The purchase JSON is signed with a fresh RSA key using SHA1withRSA; with the matching
        // public key stored below, the app's signature check accepts it.
        String json = CoinTest.purchaseJson("coin_100", "tok-r");
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        PlayStoreBillingStandIn.setPurchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        // The app reads the key the last config stored; this test's own key verifies its purchase.
        PreferenceStore.setPrivateKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        // A verified, owned purchase is kept: the balance stays 200 and IsRemoveAds stays "false".
        assertTrue(launchSplash().isSuccess());
        assertEquals(200, PreferenceStore.getBalance());
        assertEquals("false", PreferenceStore.getIsRemoveAds());
        // The config's empty key: the owned purchase does not verify, is left out, and the check runs.
        assertTrue(launchSplash().isSuccess());
        // The deduction comes after the result is heard, so the balance is waited for rather than
        // asserted at once.
        AppHost.waitFor(() -> PreferenceStore.getBalance() == 100);
        assertEquals("true", PreferenceStore.getIsRemoveAds());
    }
}
