/*
 * Pages a ViewPager through a fixed array of drawable resource IDs, with one image per page.
 * instantiateItem creates and attaches each page view, and destroyItem detaches it.
 */
package app.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.video.live.R;

public class SliderAdapter extends PagerAdapter {

        public Activity activity;
        public int[] images;

        public SliderAdapter(Activity activity, int[] images) {
            this.activity = activity;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        /**
         * The page key returned by instantiateItem is the page view itself, so an identity
         * comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated without a parent and then added to the pager at index 0.
            View view = layoutInflater.inflate(R.layout.item_slider_subs, null);

            ImageView imageView = view.findViewById(R.id.imageView);

            imageView.setImageResource(images[position]);

            ViewPager vp = (ViewPager) container;
            vp.addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the page key.
            ViewPager vp = (ViewPager) container;
            View view = (View) object;
            vp.removeView(view);
        }
    }
