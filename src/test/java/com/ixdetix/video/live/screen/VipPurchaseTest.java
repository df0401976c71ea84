/*
 * Robolectric tests of VipPurchase, opened from HomeLCScreen's profile menu after setUp logs in a
 * user. The first test checks the auto-scrolling slides, the coin amount and price shown, and that
 * closing unpaid leaves the balance at 100. The second drives a paid vip_pack purchase through
 * PlayStoreBillingStandIn and the backend until 2000 coins are credited.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import app.ads.helper.PreferenceStore;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.google.android.material.tabs.TabLayout;
import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    @Rule
    public final TestRule host = AppHost.rule();

    @Before
    public void setUp() throws Exception {
        AppHost.logIn("Ravi");
    }

    /**
     * Taps the profile button, then the VIP row, and launches the activity that home started.
     */
    private VipPurchase openVip() {
        HomeLCScreen home = Robolectric.buildActivity(HomeLCScreen.class).setup().get();
        home.profileButton.performClick();
        home.findViewById(R.id.llytVip).performClick();
        return AppHost.launch(AppHost.nextStarted(home));
    }

    @Test
    public void vipScreenSlidesShowsOfferAndClosesUnpaid() {
        VipPurchase vip = openVip();
        TabLayout dots = vip.findViewById(R.id.indicator);
        assertEquals(4, dots.getTabCount());
        // Each run of AutoScrollTask moves one page, and the change lands only after the main
        // looper idles; the fourth run wraps back to page 0, hence i % 4.
        for (int i = 1; i <= 4; i++) {
            vip.new AutoScrollTask().run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i % 4, vip.viewPager.getCurrentItem());
            assertEquals(i % 4, dots.getSelectedTabPosition());
        }
        assertEquals("2000", ((TextView) vip.findViewById(R.id.txtCoin)).getText().toString());
        // The price comes from the billing query asynchronously. priceView shows the bare amount,
        // while price keeps the currency symbol.
        AppHost.waitFor(() -> vip.priceView.getText().length() > 0);
        assertEquals("1,200.00", vip.priceView.getText().toString());
        assertEquals("\u20b91,200.00", vip.price);

        // In this test Continue starts no billing intent sender, and Close finishes the screen
        // with the balance unchanged.
        vip.findViewById(R.id.btnVipContinue).performClick();
        assertNull(shadowOf(vip).getLastIntentSenderRequest());
        vip.findViewById(R.id.btnVipClose).performClick();
        assertTrue(vip.isFinishing());
        assertEquals(100, PreferenceStore.getBalance());
    }

    @Test
    public void testSetVipPurchaseIsVerifiedAndCredited() {
        VipPurchase vip = openVip();
        // The purchase flow needs the billing service to be bound first.
        AppHost.waitFor(() -> vip.billingService != null);
        PlayStoreBillingStandIn.setPurchase(CoinTest.purchaseJson("vip_pack", "tok-vip"), "sig");
        // Without markPaid the backend would refuse the token with "Payment not verified".
        AppHost.backend.markPaid("tok-vip");
        vip.findViewById(R.id.btnVipContinue).performClick();
        // The screen starts the purchase with request code 1003, and the result is handed back by
        // hand under the same code.
        assertEquals(1003, shadowOf(vip).getLastIntentSenderRequest().requestCode);
        vip.onActivityResult(1003, Activity.RESULT_OK, PlayStoreBillingStandIn.purchaseResultIntent());
        // 100 starting coins plus 2000 VIP coins gives 2100 once the backend accepts the token.
        AppHost.waitFor(() -> PreferenceStore.getBalance() == 2100);
        assertEquals("vip_pack", PreferenceStore.getLastSkuPurchase());
        assertEquals("false", PreferenceStore.getIsRemoveAds());
        assertFalse(vip.isFinishing());
    }
}
