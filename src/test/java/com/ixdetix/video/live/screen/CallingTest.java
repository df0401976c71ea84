/*
 * Tests CallingLCScreen opened with the extras a home row passes, built by fromHomeRow. The header
 * shows the name and a country label chosen by flag_status, while the ripple and typewriter run.
 * After a delay the screen either starts the video chat or shows the coin dialog, depending on the
 * balance set by login. A balance of 100 starts the call, while 30 and 10 bring up the dialog, so
 * the price is 30. Ending the call, or the screen being closed, must stop the delayed start.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import app.ads.helper.PreferenceStore;

import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.R;
import com.ixdetix.video.live.comman.Typewriter;
import com.skyfishjy.library.RippleBackground;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallingTest {
    @Rule
    public final TestRule host = AppHost.rule();

    /** A logged-in user with this balance. */
    static void login(int balance) throws Exception {
        AppHost.logIn("Ravi");
        PreferenceStore.setBalance(balance);
    }

    /** The extras HomeLCScreen.openCallScreen passes for a row of the India list. */
    static Intent fromHomeRow() {
        // A flag_status of 1 shows India and 2 shows Global, as the tests check.
        return new Intent(RuntimeEnvironment.getApplication(), CallingLCScreen.class)
                .putExtra("Profile_img_url", "photos/p101.png").putExtra("NAME", "Asha")
                .putExtra("call_status", "2").putExtra("g_status", "1").putExtra("flag_status", "1");
    }

    @Test
    public void callingScreenOpensTheVideoCallWhenTheBalanceIsAboveThePriceButNotAfterTheCallEnds() throws Exception {
        login(100);
        CallingLCScreen calling = AppHost.launch(fromHomeRow());
        assertEquals("Asha", calling.callNameText.getText().toString());
        assertEquals("India", calling.countryText.getText().toString());
        AppHost.waitFor(() -> calling.profileImage.getDrawable() != null);
        assertTrue(((RippleBackground) calling.findViewById(R.id.content)).isRippleAnimationRunning());
        // Two virtual seconds let the typewriter finish writing before its text is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Calling........", ((Typewriter) calling.findViewById(R.id.typewriter)).getText().toString());

        // The intent started after the ringing must point at the video chat, pass the call extras
        // through unchanged, and mark the caller in Screen, while the calling screen finishes.
        Intent video = AppHost.nextStarted(calling);
        assertEquals(VideoLCChatViewScreen.class.getName(), video.getComponent().getClassName());
        assertEquals("callingACtivity", video.getStringExtra("Screen"));
        assertEquals("2", video.getStringExtra("call_status"));
        assertEquals("1", video.getStringExtra("g_status"));
        assertEquals("Asha", video.getStringExtra("NAME"));
        assertEquals("photos/p101.png", video.getStringExtra("Profile_img_url"));
        assertTrue(calling.isFinishing());

        // A second screen goes through pause, stop and restart before end call is pressed. After
        // that, even twelve virtual seconds must start nothing.
        ActivityController<CallingLCScreen> returned = Robolectric.buildActivity(CallingLCScreen.class, fromHomeRow());
        returned.create().start().resume().pause().stop().restart().resume();
        returned.get().endCallButton.performClick();
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertNull(shadowOf(returned.get()).getNextStartedActivity());
    }

    @Test
    public void balanceEqualToThePriceShowsTheCoinDialog() throws Exception {
        login(30);
        // A balance of 30 equals the price, so after six seconds the coin dialog shows and no call
        // starts.
        CallingLCScreen calling = AppHost.launch(fromHomeRow().putExtra("flag_status", "2"));
        assertEquals("Global", calling.countryText.getText().toString());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(calling).getNextStartedActivity());

        // Buy now opens CoinActivity and closes the calling screen.
        dialog.findViewById(R.id.txtBuyNow).performClick();
        assertEquals(CoinActivity.class.getName(), shadowOf(calling).getNextStartedActivity().getComponent().getClassName());
        assertTrue(calling.isFinishing());
    }

    @Test
    public void cancelAndEndCallCloseTheScreen() throws Exception {
        login(10);
        CallingLCScreen calling = AppHost.launch(fromHomeRow());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Cancel dismisses the dialog and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        assertTrue(calling.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        CallingLCScreen again = AppHost.launch(fromHomeRow());
        again.endCallButton.performClick();
        assertTrue(again.isFinishing());
        // Six more virtual seconds after end call must still start nothing.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
