/*
 * Binds the event_devices_view layout, a RelativeLayout root that holds an included action bar and
 * the products_lyt LinearLayout. bind finds the include8 view and wraps it with
 * ActionBarBinding.bind, then finds products_lyt. If an ID is missing, it throws a
 * NullPointerException with the resource name of the first one not found. inflate only inflates
 * the layout and delegates to bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * A view binding class for the layout R.layout.event_devices_view.
 */
public final class EventDevicesViewBinding implements ViewBinding {

    private final RelativeLayout rootView;
    /**
     * Holds the nested binding built from the include8 view, not the view itself.
     */
    public final ActionBarBinding include8;
    public final LinearLayout productsLyt;

    private EventDevicesViewBinding(RelativeLayout rootView, ActionBarBinding include8,
            LinearLayout productsLyt) {
        this.rootView = rootView;
        this.include8 = include8;
        this.productsLyt = productsLyt;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EventDevicesViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EventDevicesViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps root as the inflated layout. A true attachToParent with a null parent would
        // make addView throw.
        View root = inflater.inflate(R.layout.event_devices_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventDevicesViewBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        missingId: {
            id = R.id.include8;
            View include8 = ViewBindings.findChildViewById(rootView, id);
            if (include8 == null) {
                break missingId;
            }
            // Runs before products_lyt is checked, so a layout missing both reports include8.
            ActionBarBinding binding_include8 = ActionBarBinding.bind(include8);

            id = R.id.products_lyt;
            LinearLayout productsLyt = ViewBindings.findChildViewById(rootView, id);
            if (productsLyt == null) {
                break missingId;
            }

            // The RelativeLayout cast fails with ClassCastException for any other root type.
            return new EventDevicesViewBinding((RelativeLayout) rootView, binding_include8,
                productsLyt);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
