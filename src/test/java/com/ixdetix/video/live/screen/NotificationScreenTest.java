/*
 * A single Robolectric test for the standalone notification screen. It logs in, waits for the
 * adapter, checks the three notifications and that the one at index 2 is titled with the user's
 * name, lays the list out to read the first row's title, and confirms that the back button
 * finishes the screen.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreenTest {
    @Rule
    public final TestRule host = AppHost.rule();

    @Test
    public void listsNotificationsAndBackCloses() throws Exception {
        AppHost.logIn("Ravi");
        NotificationLCScreen screen = Robolectric.buildActivity(NotificationLCScreen.class).setup().get();
        AppHost.waitFor(() -> screen.recyclerView.getAdapter() != null);
        assertEquals(3, screen.notifications.size());
        // The list data keeps the welcome entry at index 2, while the first laid-out row shows
        // "New message".
        assertEquals("Welcome, Ravi", screen.notifications.get(2).getTitle());
        // RecyclerView creates no children until it is measured and laid out, so getChildAt(0)
        // would return null without these calls.
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals("New message", ((TextView) screen.recyclerView.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        screen.ibtnBack.performClick();
        assertTrue(screen.isFinishing());
    }
}
