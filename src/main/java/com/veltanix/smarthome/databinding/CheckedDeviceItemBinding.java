/*
 * Binds the checked_device_item layout: a RelativeLayout root holding a checkbox, an icon and two
 * text views for name and state. inflate creates the tree from the layout resource and delegates
 * to bind, which finds the four children by id in order and throws a NullPointerException naming
 * the first one absent. The private constructor just stores the found views, so every instance
 * carries all four.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class CheckedDeviceItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView state;

    private CheckedDeviceItemBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkbox,
            @NonNull ImageView icon, @NonNull TextView name, @NonNull TextView state) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.icon = icon;
        this.name = name;
        this.state = state;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckedDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckedDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the item's own root; when attachToParent is
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.checked_device_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A child whose class differs from its declared field type fails the inferred cast with
     * ClassCastException instead of being reported as missing.
     */
    @NonNull
    public static CheckedDeviceItemBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a break reports the view that was missing.
        int id;
        missingId: {
            id = R.id.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.state;
            TextView state = ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }

            // The root must be a RelativeLayout; any other type raises ClassCastException here,
            // after all four lookups have passed.
            return new CheckedDeviceItemBinding((RelativeLayout) rootView, checkbox, icon, name,
                    state);
        }
        // id holds the value set just before the failing lookup, for example R.id.name when
        // checkbox and icon were found but name was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
