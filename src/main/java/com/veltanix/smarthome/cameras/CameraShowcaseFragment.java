/*
 * Builds a product showcase screen for one camera model: an installation note with a tappable
 * manual link, a swipeable gallery with dot indicators, a title, description, feature list and two
 * buttons that both open a web shop page. The gallery pages come from GalleryItem in declaration
 * order, so a pager position equals an enum ordinal. Tapping a page calls onGalleryItemPressed.
 * That method either starts a video or opens GalleryActivity over the image items only, passing
 * the tapped image's index and the first drawable of each image item.
 */
package com.veltanix.smarthome.cameras;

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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.GalleryActivity;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.ActivityCompat;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.Resources;
import com.veltanix.smarthome.commons.utils.Strings;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CameraShowcaseFragment extends DebuggableFragment {

    public static final String TAG = "CAMERA_SHOWCASE_FRAGMENT";

    /**
     * Each constant lists the drawables stacked on one gallery page, added bottom first. VIDEO
     * layers a play overlay on the first promotion image, and every other constant has a single
     * image. Declaration order fixes page order in the pager.
     */
    public enum GalleryItem {
        VIDEO(new int[]{R.drawable.promotion_image_camera_1, R.drawable.video_play}),
        IMAGE_1(new int[]{R.drawable.promotion_image_camera_1}),
        IMAGE_2(new int[]{R.drawable.promotion_image_camera_2}),
        IMAGE_3(new int[]{R.drawable.promotion_image_camera_3}),
        IMAGE_4(new int[]{R.drawable.promotion_image_camera_4});

        int drawables[];

        GalleryItem(final int... drawables) {
            this.drawables = drawables;
        }

        public int[] getDrawables() {
            return drawables;
        }

        /**
         * VIDEO is left out, so an index in this list is one less than the enum ordinal; for
         * example, IMAGE_2 has ordinal 2 but index 1 here.
         */
        public static List<GalleryItem> getImages() {
            return Arrays.asList(IMAGE_1, IMAGE_2, IMAGE_3, IMAGE_4);
        }

        /**
         * Only the first drawable of each item is taken. For getImages() the result holds the four
         * promotion images in order, so it lines up index for index with that list.
         */
        public static int[] imagesOf(final List<GalleryItem> items) {
            final int array[] = new int[items.size()];
            for (int i = 0; i < items.size(); i++) {
                array[i] = items.get(i).getDrawables()[0];
            }
            return array;
        }
    }

    public static CameraShowcaseFragment newInstance() {
        return new CameraShowcaseFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.product_showcase_view, container, false);
        // The manual link uses the same redirect item as navigateToWebShop and differs only in
        // category.
        final String url = HttpFactory.getRedirectUri(HttpFactory.Category.MANUALS, HttpFactory.Item.IPCAM2000).toString();
        // The result is a Spannable carrying the link text. The LinkMovementMethod set below is
        // what makes that span respond to taps.
        final Spannable content = Strings.format(R.string.camera_press_plus_to_install_android,
                new Strings.Hyperlink(Resources.getStringLowerCase(R.string.online_manual), url));
        final TextView textView = view.findViewById(R.id.installation_text);
        textView.setText(content);
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        final ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new CustomPagerAdapter());
        final TabLayout tabDots = view.findViewById(R.id.tabDots);
        // The TabLayout serves as page dots, one per GalleryItem. Passing true makes it rebuild
        // its tabs when the adapter's data changes.
        tabDots.setupWithViewPager(pager, true);

        final TextView title = view.findViewById(R.id.title);
        // The font is loaded from app assets each time the view is created. createFromAsset throws
        // if the file is missing under assets/fonts.
        final Typeface bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Bold.ttf");
        title.setTypeface(bold);
        // Locale.US fixes the formatting, and the output is the two strings joined by one space.
        title.setText(String.format(Locale.US, "%s %s", getString(R.string.ipcam_2000), getString(R.string.wifi_ip_camera)));
        // This only logs whether the YouTube API service is available; the result does not change
        // anything on the screen.
        Log.d(YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext()).toString());
        final TextView description = view.findViewById(R.id.intro);
        description.setText(R.string.camera_protect_from_anywhere);

        final TextView features = view.findViewById(R.id.features);
        features.setText(R.string.camera_promotion_features_list);

        final Button information = view.findViewById(R.id.information);
        information.setText(getString(R.string.more_information).toUpperCase());
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                navigateToWebShop();
            }
        });

        final Button buy = view.findViewById(R.id.buy);
        buy.setText(getString(R.string.buy_now).toUpperCase());
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToWebShop();
            }
        });

        return view;
    }

    /**
     * The intent uses ACTION_VIEW, so the system picks an app that handles the URI. startActivity
     * throws ActivityNotFoundException if no app can handle it.
     */
    private void navigateToWebShop() {
        final Uri webshopUri = HttpFactory.getRedirectUri(HttpFactory.Category.WEBSHOPS, HttpFactory.Item.IPCAM2000);
        final Intent intent = new Intent(Intent.ACTION_VIEW, webshopUri);
        startActivity(intent);
    }

    /**
     * For VIDEO, the video id string resource is passed to ActivityCompat. Any other item opens
     * the image gallery.
     */
    public void onGalleryItemPressed(final GalleryItem item) {
        switch (item) {
            case VIDEO:
                ActivityCompat.watchYoutubeVideo(getContext(), R.string.id_video_ipcam_2000_info);
                break;
            default:
                final List<GalleryItem> images = GalleryItem.getImages();
                final Intent intent = new Intent(getContext(), GalleryActivity.class);
                // indexOf maps the tapped item into the image-only list. For example, IMAGE_1
                // gives 0, so the gallery opens on the first image.
                intent.putExtra(Extras.EXTRA_INDEX, images.indexOf(item));
                intent.putExtra(Extras.EXTRA_RESOURCES, GalleryItem.imagesOf(images));
                startActivity(intent);
                break;
        }
    }

    /**
     * The adapter creates one page per GalleryItem and uses the page view itself as the key
     * object, which isViewFromObject relies on.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The position is used directly as the enum ordinal, which holds because getCount
            // returns values().length.
            final GalleryItem item = GalleryItem.values()[position];
            final FrameLayout layout = new FrameLayout(getContext());

            // All layers share one params object with centre gravity, so each drawable is centred
            // over the others.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            for (final int drawable : item.getDrawables()) {
                final AppCompatImageView view = new AppCompatImageView(getContext());
                view.setImageResource(drawable);
                layout.addView(view, params);
            }

            // The listener sits on the whole page, so a tap on any layer reports this page's item.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGalleryItemPressed(item);
                }
            });

            // The page must be attached here, because the pager does not attach it. destroyItem
            // later removes the same view.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return GalleryItem.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the page view itself.
            return view == object;
        }
    }
}
