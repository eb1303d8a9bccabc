/*
 * Shows full-screen images from intent extras in a swipeable pager, one ImageDetailFragment per
 * URL, all sharing the supply type passed in. An indicator text shows the current page number and
 * the total, updated on each page change. The page index comes from the intent, or from saved
 * state when the activity is recreated.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.view.photoview.HackyViewPager;
import com.talvozo.b2c.android.view.photoview.ImageDetailFragment;

public class ImagePagerActivity extends FragmentActivity {
    private HackyViewPager viewPager;
    private TextView indicatorText;
    private int currentIndex;
    private OrderModel.OrderSupplyType supplyType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepageractivity);

        currentIndex = getIntent().getIntExtra("image_index", 0);
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        // Handed unchanged to every page fragment.
        supplyType = (OrderModel.OrderSupplyType) getIntent().getSerializableExtra("supply_type");

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        viewPager.setAdapter(mAdapter);

        // 更新下标
        indicatorText = (TextView) findViewById(R.id.indicator);
        // Always starts at page 1; the listener is registered before setCurrentItem below, so a
        // start index other than 0 updates the text.
        CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorText.setText(text);
        // 更新下标
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Example: index 2 of 5 URLs passes 3 and 5 to the format string.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, viewPager.getAdapter().getCount());
                indicatorText.setText(text);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        if (savedInstanceState != null) {
            // A saved position wins over the intent's index, so recreation reopens the page last
            // shown.
            currentIndex = savedInstanceState.getInt("STATE_POSITION");
        }

        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads back.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] imageUrls;

        public ImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A missing URL array gives zero pages instead of failing.
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = imageUrls[position];
            // A new fragment is built for each position the pager asks for.
            return ImageDetailFragment.newInstance(url, supplyType);
        }

    }
}
