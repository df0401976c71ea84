/*
 * Drives BoostMeLcActivity's three-page pager. The test finds the page whose ivBootMe image is
 * hidden and checks its title and its before and after progress dials. It then steps through the
 * pages with the prev and next buttons, checking that the position stops at both ends. Finally it
 * checks that the GIF opens VipPurchase and that back finishes the screen.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ixdetix.video.live.R;
import com.ixdetix.video.live.circleprogress.CircularProgressIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoostMeTest {
    @Test
    public void pagesDialsGifAndBack() {
        BoostMeLcActivity boost = Robolectric.buildActivity(BoostMeLcActivity.class).setup().get();
        TabLayout dots = boost.findViewById(R.id.indicatorBoostMe);
        assertEquals(3, dots.getTabCount());
        View first = null;
        // The page is chosen by its hidden ivBootMe rather than by child index; if several
        // children match, the last one is kept.
        for (int i = 0; i < boost.viewPager.getChildCount(); i++) {
            View page = boost.viewPager.getChildAt(i);
            if (page.findViewById(R.id.ivBootMe).getVisibility() == View.GONE) {
                first = page;
            }
        }
        assertEquals("Get 5 times the recommendations from the hot list.!",
                ((TextView) first.findViewById(R.id.tvTitleText)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.llytAfterBefore).getVisibility());
        assertTrue(first.findViewById(R.id.circularProgressBefore) instanceof CircularProgressIndicator);
        assertTrue(first.findViewById(R.id.circularProgressAfter) instanceof CircularProgressIndicator);

        // Prev on the first page stays at position 0.
        boost.findViewById(R.id.ivPrev).performClick();
        assertEquals(0, boost.viewPager.getCurrentItem());
        boost.findViewById(R.id.ivNext).performClick();
        assertEquals(1, dots.getSelectedTabPosition());
        // Two more nexts from position 1 stop at the last page, 2, instead of going past it.
        boost.findViewById(R.id.ivNext).performClick();
        boost.findViewById(R.id.ivNext).performClick();
        assertEquals(2, boost.viewPager.getCurrentItem());
        boost.findViewById(R.id.ivPrev).performClick();
        assertEquals(1, boost.viewPager.getCurrentItem());

        // Tapping the GIF starts VipPurchase.
        boost.gifView.performClick();
        assertEquals(VipPurchase.class.getName(), shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
        boost.findViewById(R.id.ibtnBack).performClick();
        assertTrue(boost.isFinishing());
    }
}
