/*
 * Robolectric tests of the one-time offer dialog and the subscription dialog opened from the home
 * screen. Each test starts the host through the rule, logs a user in and builds HomeLCScreen. It
 * then drives the dialogs through SubscriptionManager's static fields and waits with
 * AppHost.waitFor for network answers. The checks cover prices, the billing request, the balance
 * and the stored flags.
 */
package app.ads.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.google.android.material.tabs.TabLayout;
import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.R;
import com.ixdetix.video.live.screen.CoinTest;
import com.ixdetix.video.live.screen.HomeLCScreen;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionDialogsTest {
    @Rule
    public final TestRule host = AppHost.rule();

    private HomeLCScreen home;

    @Before
    public void setUp() throws Exception {
        AppHost.logIn("Ravi");
        home = Robolectric.buildActivity(HomeLCScreen.class).setup().get();
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number, so comparing this set before and
     * after opening a dialog picks out the timers that the dialog started.
     */
    private static Set<Thread> timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /**
     * Reads a text view of the one-time dialog, which must already exist.
     */
    private static String text(int id) {
        return ((TextView) SubscriptionManager.oneTimeDialog.findViewById(id)).getText().toString();
    }

    /**
     * Waits twice: first for the home list to have a first row holding the offer button, then for
     * the discounted price to be filled in, which happens after the click.
     */
    private View openOneTimeOffer() {
        AppHost.waitFor(() -> home.homeList.getChildCount() > 0);
        View offer = home.homeList.getChildAt(0).findViewById(R.id.ivOneTime);
        offer.performClick();
        AppHost.waitFor(() -> text(R.id.txtDisAmount).length() > 0);
        return offer;
    }

    @Test
    public void oneTimeOfferShowsPriceAndStartsNoPurchaseUnpaid() {
        View offer = openOneTimeOffer();
        assertTrue(SubscriptionManager.oneTimeDialog.isShowing());
        assertEquals("50% OFF", text(R.id.txtDis));
        assertEquals("300", text(R.id.txtCoin));
        assertEquals("\u20b9160", text(R.id.txtDisAmount));
        assertEquals("\u20b9241", text(R.id.txtTotalPrice));
        TextView total = SubscriptionManager.oneTimeDialog.findViewById(R.id.txtTotalPrice);
        // Checks the strike-through bit in the paint flags of the full price.
        assertTrue((total.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        SubscriptionManager.oneTimeDialog.findViewById(R.id.txtPurchase).performClick();
        assertFalse(SubscriptionManager.oneTimeDialog.isShowing());
        assertNull(shadowOf(home).getLastIntentSenderRequest());
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals(100, PreferenceStore.getBalance());
    }

    @Test
    public void testSetOneTimePurchaseReachesHandlePurchaseResult() {
        View offer = openOneTimeOffer();
        // The purchase and its token are prepared before the click, and the token is marked paid
        // on the backend.
        PlayStoreBillingStandIn.setPurchase(CoinTest.purchaseJson("one_time_offer", "tok-ot"), "sig");
        AppHost.backend.markPaid("tok-ot");
        SubscriptionManager.oneTimeDialog.findViewById(R.id.txtPurchase).performClick();
        assertEquals(1003, shadowOf(home).getLastIntentSenderRequest().requestCode);
        // The test hands the result intent to onActivityResult itself. The awaited balance of 400
        // is 100 plus the 300 coins the offer shows, and the offer button is then hidden.
        home.onActivityResult(1003, Activity.RESULT_OK, PlayStoreBillingStandIn.purchaseResultIntent());
        AppHost.waitFor(() -> PreferenceStore.getBalance() == 400 && offer.getVisibility() == View.GONE);
        assertEquals("success", PreferenceStore.getOnlyOnceSuccess());
        assertEquals("one_time_offer", PreferenceStore.getLastSkuPurchase());
        AppHost.waitFor(() -> AppHost.backend.events().stream().anyMatch(e -> "One Time Coin".equals(e.get("event_name"))));
    }

    @Test
    public void subscriptionDialogListsPlansAndCompletesNoPurchase() throws Exception {
        Set<Thread> before = timers();
        SubscriptionManager.showSubscriptionDialog(home, true);
        // Exactly one new timer thread must appear when the dialog opens.
        Set<Thread> timers = timers().stream().filter(t -> !before.contains(t)).collect(Collectors.toSet());
        assertEquals(1, timers.size());
        AppHost.waitFor(() -> SubscriptionManager.planRecyclerView.getChildCount() == 3);
        assertTrue(SubscriptionManager.subscriptionDialog.isShowing());
        TabLayout dots = SubscriptionManager.subscriptionDialog.findViewById(R.id.indicator);
        assertEquals(4, dots.getTabCount());
        // Runs one auto-scroll step by hand and idles the main looper so that the work it posts
        // runs. The indicator moves from the first of four dots to the second.
        new SubscriptionManager.AutoScrollTask(home).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dots.getSelectedTabPosition());

        TextView terms = SubscriptionManager.subscriptionDialog.findViewById(R.id.tvTermsCondition);
        URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class);
        assertEquals(AppHost.backend.baseUrl() + "policy.html", links[0].getURL());

        RecyclerView plans = SubscriptionManager.planRecyclerView;
        assertEquals("\u20b9450.00", ((TextView) plans.getChildAt(1).findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("sku_month", SubscriptionManager.selectedSku.getSku());
        // Tapping row 2's layout changes the selected plan from the default sku_month to sku_year.
        plans.getChildAt(2).findViewById(R.id.layout).performClick();
        assertEquals("sku_year", SubscriptionManager.selectedSku.getSku());

        // Continue without a purchase leaves the subscription flag false and keeps the dialog
        // open.
        SubscriptionManager.subscriptionDialog.findViewById(R.id.ivContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceStore.getPurchaseSubs());
        assertTrue(SubscriptionManager.subscriptionDialog.isShowing());
        SubscriptionManager.subscriptionDialog.findViewById(R.id.ibtnClose).performClick();
        assertFalse(SubscriptionManager.subscriptionDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // After the close tap, each new timer thread must end within 2 s, so closing the dialog
        // also stops that timer.
        for (Thread autoScroll : timers) {
            autoScroll.join(2000);
            assertFalse(autoScroll.isAlive());
        }

        // With forced purchase on, the dialog is shown without its close button.
        PreferenceStore.setForcePurchase("true");
        SubscriptionManager.showSubscriptionDialog(home, false);
        assertEquals(View.GONE, SubscriptionManager.subscriptionDialog.findViewById(R.id.ibtnClose).getVisibility());
    }
}
