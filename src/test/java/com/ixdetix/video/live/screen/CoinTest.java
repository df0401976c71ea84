/*
 * Robolectric tests for the coin-pack screen that is reached from the home profile tab. They check
 * the pack prices and coin counts it shows, that tapping the first pack starts no billing flow,
 * and that a paid pack passes through the billing result and is credited to the balance. Each test
 * logs in, builds the home activity and uses openCoins to reach the coin screen. The purchase test
 * first loads PlayStoreBillingStandIn with purchase JSON and marks the same token paid on
 * AppHost.backend, and only then clicks.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import app.ads.helper.PreferenceStore;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoinTest {
    @Rule
    public final TestRule host = AppHost.rule();

    /** The purchase JSON the billing service hands back for this sku and token. */
    public static String purchaseJson(String sku, String token) {
        // Builds the purchase JSON by joining strings. For ("coin_500", "tok-5") the orderId is
        // "o-tok-5", the productId is "coin_500" and the purchaseToken is "tok-5", which must
        // match the token later passed to backend.markPaid.
        return "{\"orderId\":\"o-" + token + "\",\"packageName\":\"com.ixdetix.video.live\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
    }

    private CoinActivity openCoins(HomeLCScreen home) {
        home.profileButton.performClick();
        home.findViewById(R.id.llytCoin).performClick();
        CoinActivity coins = AppHost.launch(AppHost.nextStarted(home));
        // The tests read rows 0 to 2 straight from the RecyclerView, so they wait until the
        // adapter is set and exactly three rows are laid out.
        AppHost.waitFor(() -> coins.adapter != null && coins.recyclerView.getChildCount() == 3);
        return coins;
    }

    @Test
    public void profileTabOpensCoinPacksWithPlayPrices() throws Exception {
        AppHost.logIn("Ravi");
        ActivityController<HomeLCScreen> home = Robolectric.buildActivity(HomeLCScreen.class).setup();
        CoinActivity coins = openCoins(home.get());
        TextView price = coins.recyclerView.getChildAt(0).findViewById(R.id.txtPrice);
        TextView coin = coins.recyclerView.getChildAt(2).findViewById(R.id.txtCoin);
        assertEquals("\u20b980.00", price.getText().toString());
        assertEquals("1000", coin.getText().toString());

        coins.recyclerView.getChildAt(0).performClick();
        // A null intent-sender request means tapping the first pack launched no billing flow, and
        // the balance stays at the starting 100.
        assertNull(shadowOf(coins).getLastIntentSenderRequest());
        assertEquals(100, PreferenceStore.getBalance());
    }

    @Test
    public void paidPackIsConsumedAndCredited() throws Exception {
        AppHost.logIn("Ravi");
        ActivityController<HomeLCScreen> home = Robolectric.buildActivity(HomeLCScreen.class).setup();
        CoinActivity coins = openCoins(home.get());
        PlayStoreBillingStandIn.setPurchase(purchaseJson("coin_500", "tok-5"), "sig");
        AppHost.backend.markPaid("tok-5");
        coins.recyclerView.getChildAt(1).performClick();
        // 1003 is the request code the screen used for the billing intent, and the test passes the
        // same code back to onActivityResult.
        assertEquals(1003, shadowOf(coins).getLastIntentSenderRequest().requestCode);
        coins.onActivityResult(1003, Activity.RESULT_OK, PlayStoreBillingStandIn.purchaseResultIntent());
        // Crediting coin_500 raises the balance from 100 to 600. The test polls because the credit
        // lands after the result is handled.
        AppHost.waitFor(() -> PreferenceStore.getBalance() == 600);
        assertEquals("coin_500", PreferenceStore.getLastSkuPurchase());
        // A null result intent here shows that the purchase was consumed after crediting.
        assertNull(PlayStoreBillingStandIn.purchaseResultIntent());
        coins.backImage.performClick();
        assertTrue(coins.isFinishing());
        // Pausing and resuming makes the home screen read the balance again, so its coin text
        // shows the new 600.
        home.pause().resume();
        assertEquals("600 Coins", home.get().coinText.getText().toString());
    }
}
