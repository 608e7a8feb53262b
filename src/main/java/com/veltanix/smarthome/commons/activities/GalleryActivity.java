/*
 * Shows a swipeable row of drawable images, one page each, opened at the page given by
 * EXTRA_INDEX. The ImagePagerAdapter builds a fresh image view for each page as the ViewPager asks
 * for it and removes it when the page is released. The TabLayout follows the pager as page dots.
 */
package com.veltanix.smarthome.commons.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;

/**
 * Full-screen pager over the drawables passed in EXTRA_RESOURCES, opened at EXTRA_INDEX, with a
 * dot for each image. The floating button closes the screen.
 */
public class GalleryActivity extends TraceableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);

        // Resource ids in display order; the adapter indexes this array by page position.
        final int[] images = getIntent().getIntArrayExtra(Extras.EXTRA_RESOURCES);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(images));
        // On recreation the pager restores its own page.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra(Extras.EXTRA_INDEX, 0));
        }

        TabLayout dots = findViewById(R.id.tab_dots);
        // With autoRefresh true, the dots follow any change to the adapter.
        dots.setupWithViewPager(pager, true);

        FloatingActionButton closeButton = findViewById(R.id.floating_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Uses each page's image view itself as the page key, so isViewFromObject is a plain identity
     * check.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final int[] images;

        ImagePagerAdapter(int[] images) {
            this.images = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made for each page, so no view is reused across positions.
            AppCompatImageView view = new AppCompatImageView(GalleryActivity.this);
            view.setImageResource(images[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
