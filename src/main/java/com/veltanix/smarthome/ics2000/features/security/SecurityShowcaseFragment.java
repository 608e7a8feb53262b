/*
 * Builds a fixed promotional screen from product_showcase_view: an install hint with a link to the
 * manual redirect URI, a swipeable pager of IMAGES with dot tabs, a title, an intro, a feature
 * list and two buttons. Both buttons open the webshop redirect URI with ACTION_VIEW. Tapping a
 * pager image starts GalleryActivity at that image's index and passes the whole IMAGES array. The
 * fragment keeps no state between views; onCreateView builds everything again each time.
 */
package com.veltanix.smarthome.ics2000.features.security;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.GalleryActivity;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Resources;
import com.veltanix.smarthome.commons.utils.Strings;

/**
 * Shown on the Security tab while the home has no security system: a gallery of the alarm set,
 * its features, a hint to install it with the + button (linking the online manual) and shop links.
 */
public class SecurityShowcaseFragment extends DebuggableFragment {

    /**
     * The array order is both the pager order and the gallery order, so pager position 2 opens the
     * gallery at index 2.
     */
    private static final int[] IMAGES = {
            R.drawable.promotion_image_security_1,
            R.drawable.promotion_image_security_2,
            R.drawable.promotion_image_security_3
    };

    public static SecurityShowcaseFragment newInstance() {
        return new SecurityShowcaseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_showcase_view, container, false);

        // The manual and webshop URIs both come from HttpFactory with the ALSET2000 item; only the
        // category differs.
        String uri = HttpFactory.getRedirectUri(HttpFactory.Category.MANUALS, HttpFactory.Item.ALSET2000).toString();
        // Puts the lower-cased online manual label into the install hint string as a hyperlink to
        // the manual URI.
        Spannable installation = Strings.format(R.string.security_press_plus_to_install_android,
                new Strings.Hyperlink(Resources.getStringLowerCase(R.string.online_manual), uri));
        TextView installationText = view.findViewById(R.id.installation_text);
        installationText.setText(installation);
        installationText.setLinksClickable(true);
        // LinkMovementMethod makes the link span respond to taps; without it the link would show
        // but not open.
        installationText.setMovementMethod(LinkMovementMethod.getInstance());

        ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new GalleryPagerAdapter());
        TabLayout tabDots = view.findViewById(R.id.tabDots);
        // The true argument lets the dots refresh from the pager adapter, so there is one dot for
        // each image.
        tabDots.setupWithViewPager(pager, true);

        TextView title = view.findViewById(R.id.title);
        // The bold font is loaded from the assets every time the view is created.
        title.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Bold.ttf"));
        title.setText(R.string.security_system);

        TextView intro = view.findViewById(R.id.intro);
        intro.setText(R.string.security_promotion_subtitle);

        TextView features = view.findViewById(R.id.features);
        features.setText(R.string.security_promotion_features_list);

        Button information = view.findViewById(R.id.information);
        // Upper-cased in code with the default locale, in the same way as the buy label.
        information.setText(getString(R.string.more_information).toUpperCase());
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToWebShop();
            }
        });

        Button buy = view.findViewById(R.id.buy);
        buy.setText(getString(R.string.buy_now).toUpperCase());
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToWebShop();
            }
        });

        return view;
    }

    private void navigateToWebShop() {
        // Both buttons end here, so information and buy open the same page.
        Uri uri = HttpFactory.getRedirectUri(HttpFactory.Category.WEBSHOPS, HttpFactory.Item.ALSET2000);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void onGalleryItemPressed(int position) {
        Intent intent = new Intent(getContext(), GalleryActivity.class);
        intent.putExtra(Extras.EXTRA_INDEX, position);
        // Sends the resource ids rather than images, so the gallery pages through the same
        // drawables.
        intent.putExtra(Extras.EXTRA_RESOURCES, IMAGES);
        startActivity(intent);
    }

    /**
     * One page per image; a tap opens the gallery at that image.
     */
    private class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(IMAGES[position]);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per page, so each image opens the gallery at its own
                    // index.
                    onGalleryItemPressed(position);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so comparing references is enough.
            return view == object;
        }
    }
}
