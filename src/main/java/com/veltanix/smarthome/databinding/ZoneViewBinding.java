package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.views.StatusBar;

/**
 * The type Zone view binding.
 */
public final class ZoneViewBinding implements ViewBinding {
    /**
     * The Root view.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The Device type picker.
     */
    @NonNull
    public final ListView deviceTypePicker;

    /**
     * The Status bar.
     */
    @NonNull
    public final StatusBar statusBar;

    /**
     * The Zone items.
     */
    @NonNull
    public final LinearLayout zoneItems;

    /**
     * The Zone items scroll view.
     */
    @NonNull
    public final ScrollView zoneItemsScrollView;

    private ZoneViewBinding(@NonNull LinearLayout rootView, @NonNull ListView deviceTypePicker,
            @NonNull StatusBar statusBar, @NonNull LinearLayout zoneItems,
            @NonNull ScrollView zoneItemsScrollView) {
        this.rootView = rootView;
        this.deviceTypePicker = deviceTypePicker;
        this.statusBar = statusBar;
        this.zoneItems = zoneItems;
        this.zoneItemsScrollView = zoneItemsScrollView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate zone view binding.
     *
     * @param inflater the inflater
     * @return the zone view binding
     */
    @NonNull
    public static ZoneViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate zone view binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent  the attach to parent
     * @return the zone view binding
     */
    @NonNull
    public static ZoneViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; the returned root is the layout root used by bind.
        View root = inflater.inflate(R.layout.zone_view, parent, false);
        if (attachToParent) {
            // Throws if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind zone view binding.
     *
     * @param rootView the root view
     * @return the zone view binding
     */
    @NonNull
    public static ZoneViewBinding bind(@NonNull View rootView) {
        int id;
        // The block exits at the first missing view; id then holds that view's ID for the message
        // below.
        missingId: {
            id = R.id.deviceTypePicker;
            ListView deviceTypePicker = ViewBindings.findChildViewById(rootView, id);
            if (deviceTypePicker == null) {
                break missingId;
            }

            id = R.id.status_bar;
            // StatusBar here is a custom view type; the cast happens inside findChildViewById, so
            // a view of another type under this ID fails there.
            StatusBar statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.zoneItems;
            LinearLayout zoneItems = ViewBindings.findChildViewById(rootView, id);
            if (zoneItems == null) {
                break missingId;
            }

            id = R.id.zoneItemsScrollView;
            ScrollView zoneItemsScrollView = ViewBindings.findChildViewById(rootView, id);
            if (zoneItemsScrollView == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws.
            return new ZoneViewBinding((LinearLayout) rootView, deviceTypePicker, statusBar,
                    zoneItems, zoneItemsScrollView);
        }
        // Only reached after a break; builds the message from the resource name of the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
