/*
 * Pages an intro slider over the given image resource ids, one page per id. Page 0 shows a
 * before/after pair of circular progress indicators instead of an image. Each later page shows its
 * image, and pages 0 to 2 each get a fixed title. ViewPager creates each page through
 * instantiateItem and removes it through destroyItem, and isViewFromObject matches a page by
 * identity.
 */
package app.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.helper.SubscriptionManager;

import com.ixdetix.video.live.R;
import com.ixdetix.video.live.circleprogress.CircularProgressIndicator;

public class IntroPagerAdapter extends PagerAdapter {


    public Activity activity;
    /**
     * The array length sets the page count. Entry 0 is never displayed, because page 0 shows the
     * indicators instead.
     */
    public int[] imageResIds;

    public IntroPagerAdapter(Activity activity, int images[]) {
        this.activity = activity;
        this.imageResIds = images;
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are matched by identity, which works because instantiateItem(ViewGroup, int) returns the exact
        // view it added.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent and attached later by addView, so its root layout
        // params come from the ViewPager.
        View view = inflater.inflate(R.layout.item_boot_me_slider, null);

        LinearLayout llytAfterBefore        = view.findViewById(R.id.llytAfterBefore);
        TextView tvTitleText                = view.findViewById(R.id.tvTitleText);

        // Only positions 0, 1 and 2 get a title. Any later page keeps whatever text the layout
        // defines.
        if (position==0)
        {
            tvTitleText.setText("Get 5 times the recommendations from the hot list.!");
        }else if (position==1){
            tvTitleText.setText("Unique Profile Display Effects.!");
        }else if (position==2){
            tvTitleText.setText("Attract more Intresting Friends.!");
        }

        ImageView imageView                 = view.findViewById(R.id.ivBootMe);
        SubscriptionManager.applyFontRecursively(llytAfterBefore);
        if (position==0)
        {
            llytAfterBefore.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            setupBeforeIndicator(view);
            setupAfterIndicator(view);
        }else {
            llytAfterBefore.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageResIds[position]);
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }


    /**
     * The "after" ring is drawn at 93 of 100 in green, and the "before" ring in
     * setupBeforeIndicator is drawn at 25 of 100 in dark yellow. Both set their label text size to
     * 1sp.
     */
    private void setupAfterIndicator(View view)
    {
        CircularProgressIndicator circularProgressIndicatorAfter =view.findViewById(R.id.circularProgressAfter);
        circularProgressIndicatorAfter.setMaxProgress(100);
        circularProgressIndicatorAfter.setCurrentProgress(93);
        circularProgressIndicatorAfter.setProgressStrokeWidthDp(6);
        circularProgressIndicatorAfter.setProgressBackgroundStrokeWidthDp(6);
        circularProgressIndicatorAfter.setDotWidthDp(15);
        circularProgressIndicatorAfter.setProgressColor(activity.getResources().getColor(R.color.colorGreen));
        circularProgressIndicatorAfter.setDotColor(activity.getResources().getColor(R.color.colorGreen));
        circularProgressIndicatorAfter.setProgressBackgroundColor(activity.getResources().getColor(R.color.progress_bg));
        circularProgressIndicatorAfter.setTextSizeSp(1);
    }

    private void setupBeforeIndicator(View view)
    {
        CircularProgressIndicator circularProgressIndicatorBefore =view.findViewById(R.id.circularProgressBefore);
        circularProgressIndicatorBefore.setMaxProgress(100);
        circularProgressIndicatorBefore.setCurrentProgress(25);
        circularProgressIndicatorBefore.setProgressStrokeWidthDp(6);
        circularProgressIndicatorBefore.setProgressBackgroundStrokeWidthDp(6);
        circularProgressIndicatorBefore.setDotWidthDp(15);
        circularProgressIndicatorBefore.setProgressColor(activity.getResources().getColor(R.color.colorDarkYellow));
        circularProgressIndicatorBefore.setDotColor(activity.getResources().getColor(R.color.colorDarkYellow));
        circularProgressIndicatorBefore.setProgressBackgroundColor(activity.getResources().getColor(R.color.progress_bg));
        circularProgressIndicatorBefore.setTextSizeSp(1);
    }

    /**
     * Removes the exact view that instantiateItem returned for this page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


}
