/*
 * Builds its view in code instead of inflating a layout: one ImageView holding the location_circle
 * drawable, wrapped to its own size. The fragment keeps no state and offers nothing beyond
 * creating that view.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;

/**
 * This fragment shows a fixed circle in the center.
 */
public class LocationPickerFragment extends DebuggableFragment {
    @NonNull
    public static LocationPickerFragment newInstance() {
        return new LocationPickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle saved) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity CENTER in these FrameLayout params is what places the circle in the middle of
        // its parent.
        params.gravity = Gravity.CENTER;

        Drawable circle = ContextCompat.getDrawable(getContext(), R.drawable.location_circle);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(circle);
        imageView.setLayoutParams(params);

        return imageView;
    }
}
