/*
 * Promotion screen built from two parts. An animated boostme image opens VipPurchase when tapped.
 * Below it, a three-page pager of feature images shows a tab indicator and has previous and next
 * buttons; the back button finishes the screen.
 */
package com.ixdetix.video.live.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import app.live.adapter.IntroPagerAdapter;

import com.ixdetix.video.live.R;
import com.google.android.material.tabs.TabLayout;

import com.bumptech.glide.Glide;

public class BoostMeLcActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public ImageView gifView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_me_screen);
        gifView = findViewById(R.id.ivBoostMeGif);
        // Glide plays the drawable as an animation if it is an animated GIF.
        Glide.with(this)
                .load(R.drawable.boostme)
                .into(gifView);
        viewPager = findViewById(R.id.viewPagerBoostMe);
        TabLayout tabLayout = findViewById(R.id.indicatorBoostMe);
        // The pages appear in the order see_like, boot_profile, boot_chat.
        IntroPagerAdapter adapter = new IntroPagerAdapter(this,
                new int[]{R.drawable.see_like, R.drawable.boot_profile,
                        R.drawable.boot_chat});
        viewPager.setAdapter(adapter);
        // Passing true makes the tabs rebuild whenever the pager's adapter changes.
        tabLayout.setupWithViewPager( viewPager, true);
        ImageButton backButton = (ImageButton) findViewById(R.id.ibtnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BoostMeLcActivity.this.finish();
            }
        });

        ImageButton prevButton = (ImageButton) findViewById(R.id.ivPrev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ViewPager clamps the index to the valid range, so Prev on the first page and
                // Next on the last page do nothing.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        ImageButton nextButton = (ImageButton) findViewById(R.id.ivNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        gifView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(BoostMeLcActivity.this, VipPurchase.class);
                startActivity(i);
            }
        });

    }
}
