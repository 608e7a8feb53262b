/*
 * Builds a product promotion screen. It shows a title in a bundled bold font, intro and feature
 * texts, and an install sentence linking to an online manual. Two buttons open a web shop, and a
 * swipeable gallery has dot indicators. GalleryPagerAdapter builds one gallery page per
 * GalleryItem constant, in declaration order. Tapping a page calls onGalleryItemPressed, which
 * starts a video for VIDEO and otherwise opens GalleryActivity on the tapped picture among the
 * four image items.
 */
package com.veltanix.smarthome.ics2000.features.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.GalleryActivity;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.ActivityCompat;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Resources;
import com.veltanix.smarthome.commons.utils.Strings;

import java.util.Arrays;
import java.util.List;

public class GatewayShowcaseFragment extends DebuggableFragment {

    public static final String TAG = "GATEWAY_SHOWCASE_FRAGMENT";

    public static GatewayShowcaseFragment newInstance() {
        return new GatewayShowcaseFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_showcase_view, container, false);

        String uri = HttpFactory.getRedirectUri(HttpFactory.Category.MANUALS, HttpFactory.Item.ICS2000).toString();
	    getString(R.string.url_installation_video_ics_2000_android);
	    // The link text is the online_manual string in lower case, inserted as a hyperlink into
	    // the install sentence resource.
	    Spannable manualUri = Strings.format(R.string.rooms_add_control_station_android, new Strings.Hyperlink(Resources.getStringLowerCase(R.string.online_manual), uri));
        TextView installationText = view.findViewById(R.id.installation_text);
        installationText.setText(manualUri);
        installationText.setLinksClickable(true);
        // Needed so taps on the embedded manual link are handled.
        installationText.setMovementMethod(LinkMovementMethod.getInstance());

        ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new GalleryPagerAdapter());

        TabLayout controlView = view.findViewById(R.id.tabDots);
        // Passing true makes the dot tabs rebuild when the adapter's data changes, keeping one dot
        // per gallery page.
        controlView.setupWithViewPager(pager, true);

        TextView title = view.findViewById(R.id.title);
        // Loaded from the bundled assets each time the view is created.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Bold.ttf");
        title.setTypeface(typeface);
	    title.setText(R.string.ics_2000_control_station);

        TextView headerText = view.findViewById(R.id.intro);
        headerText.setText(R.string.rooms_control_station_promotion_subtitle);

        TextView featureText = view.findViewById(R.id.features);
        featureText.setText(R.string.rooms_control_station_features_list);

        Button buyButton = view.findViewById(R.id.information);
        // Both buttons open the same shop page; only their labels differ.
        buyButton.setText(getString(R.string.more_information).toUpperCase());
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                navigateToWebShop();
            }
        });

        Button buyNowButton = view.findViewById(R.id.buy);
        buyNowButton.setText(getString(R.string.buy_now).toUpperCase());
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                navigateToWebShop();
            }
        });

        return view;
    }

    /**
     * Opens the shop address in an app that handles ACTION_VIEW. If no app can handle it,
     * startActivity throws ActivityNotFoundException.
     */
    private void navigateToWebShop() {
        Uri uri = Uri.parse("https://shop.example/smart-bridge/");
        final Intent brush = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(brush);
    }

    /**
     * VIDEO hands a string resource id to ActivityCompat.watchYoutubeVideo. Any other item opens
     * GalleryActivity at its index among the four images, with the first drawable of each. For
     * example, IMAGE_3 gives EXTRA_INDEX 2 and an array of four ids.
     */
    public void onGalleryItemPressed(final GalleryItem item) {
        switch (item) {
            case VIDEO:
                ActivityCompat.watchYoutubeVideo(getContext(), R.string.id_video_ics_2000_info);
                break;

            default:
                List<GalleryItem> items = GalleryItem.getImages();

                Intent intent = new Intent(getContext(), GalleryActivity.class);
                intent.putExtra(Extras.EXTRA_INDEX, items.indexOf(item));
                intent.putExtra(Extras.EXTRA_RESOURCES, GalleryItem.imagesOf(items));
                startActivity(intent);
        }
    }

    /**
     * Pages map one-to-one to GalleryItem constants by ordinal, so position 0 is VIDEO and the
     * count equals the number of constants.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The pager only asks for positions from 0 to getCount() - 1, so indexing values()
            // stays in range.
            final GalleryItem item = GalleryItem.values()[position];
            final FrameLayout view = new FrameLayout(GatewayShowcaseFragment.this.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Drawables are stacked centred in one FrameLayout, and later ones draw over earlier
            // ones. VIDEO therefore shows its play image on top of its promotion image.
            for (int drawable : item.getDrawables()) {
                ImageView image = new ImageView(GatewayShowcaseFragment.this.getContext());
                image.setImageResource(drawable);
                view.addView(image, layoutParams);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    GatewayShowcaseFragment.this.onGalleryItemPressed(item);
                }
            });

            // The pager expects instantiateItem to add the page itself. The returned view is also
            // the key that isViewFromObject compares against.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // object is the FrameLayout returned by instantiateItem for this position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return GalleryItem.values().length;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

    }

    /**
     * Gallery pages in display order. Each holds one or more drawable ids, and the first is the
     * picture used in the full-screen gallery.
     */
    public enum GalleryItem {
        VIDEO(R.drawable.promotion_image_ics_2000_1, R.drawable.video_play),
        IMAGE_1(R.drawable.promotion_image_ics_2000_2),
        IMAGE_2(R.drawable.promotion_image_ics_2000_3),
        IMAGE_3(R.drawable.promotion_image_ics_2000_4),
        IMAGE_4(R.drawable.promotion_image_ics_2000_5);

        int[] drawables;

        GalleryItem(int... drawables) {
            this.drawables = drawables;
        }

        public int[] getDrawables() {
            return drawables;
        }

        /**
         * Leaves out VIDEO, so indices here run from 0 to 3 and sit one below the pager positions:
         * IMAGE_1 is page 1 but gallery index 0.
         */
        public static List<GalleryItem> getImages() {
            return Arrays.asList(IMAGE_1, IMAGE_2, IMAGE_3, IMAGE_4);
        }

        /**
         * Takes only the first drawable of each item, so the four images give four ids. A constant
         * declared with no drawables would make the [0] access throw.
         */
        public static int[] imagesOf(List<GalleryItem> items) {
            int[] images = new int[items.size()];
            for (int i = 0; i < items.size(); i++) {
                images[i] = items.get(i).getDrawables()[0];
            }

            return images;
        }
    }
}
