/*
 * Inflates themes_preview_view and nothing more. It keeps no state and sets no listeners, so its
 * look comes entirely from the theme of the context it is inflated in.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;

/**
 * Sample views drawn in the host's current theme; the host recreates itself on each pick, so the
 * preview always shows the theme picked last.
 */
public class ThemesPreviewFragment extends DebuggableFragment {
    @NonNull
    public static ThemesPreviewFragment newInstance() {
        return new ThemesPreviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle saved) {
        // false leaves attaching the view to the fragment system; the container only supplies
        // layout parameters.
        return inflater.inflate(R.layout.themes_preview_view, container, false);
    }
}
