/*
 * Binds the event_device_view layout: a RelativeLayout root with seven plain child views and one
 * included dimmer sub-layout. bind finds each ID in alphabetical order; for dimmer_layout it hands
 * the found view to ControlComponentDimmerBinding.bind and keeps the nested binding. Any absent
 * view stops binding with a NullPointerException naming its ID, so a returned instance has no null
 * fields. inflate produces the layout and always ends in bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * A view binding class for the layout R.layout.event_device_view.
 */
public final class EventDeviceViewBinding implements ViewBinding {

    private final RelativeLayout rootView;
    public final CheckBox checkBtn;
    public final ImageButton close;
    /**
     * Nested binding for the included layout; its views are reached through this field, not
     * directly on this class.
     */
    public final ControlComponentDimmerBinding dimmerLayout;
    /**
     * Typed as a plain View, so bind only checks that the ID exists, not which class the view has.
     */
    public final View fill;
    public final ImageView iconImg;
    public final TextView name;
    public final ImageButton open;
    public final ImageButton stop;

    private EventDeviceViewBinding(RelativeLayout rootView, CheckBox checkBtn, ImageButton close,
            ControlComponentDimmerBinding dimmerLayout, View fill, ImageView iconImg, TextView name,
            ImageButton open, ImageButton stop) {
        this.rootView = rootView;
        this.checkBtn = checkBtn;
        this.close = close;
        this.dimmerLayout = dimmerLayout;
        this.fill = fill;
        this.iconImg = iconImg;
        this.name = name;
        this.open = open;
        this.stop = stop;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EventDeviceViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EventDeviceViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the new root as the return value rather than parent. Attaching happens below
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.event_device_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventDeviceViewBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        // Order matters for errors: a missing close is reported before dimmer_layout is checked,
        // and a dimmer_layout failure stops before fill is looked up.
        missingId: {
            id = R.id.check_btn;
            CheckBox checkBtn = ViewBindings.findChildViewById(rootView, id);
            if (checkBtn == null) {
                break missingId;
            }

            id = R.id.close;
            ImageButton close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.dimmer_layout;
            View dimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (dimmerLayout == null) {
                break missingId;
            }
            // Built only after the dimmer_layout container is confirmed present. The nested bind
            // receives that container view, not rootView.
            ControlComponentDimmerBinding binding_dimmerLayout = ControlComponentDimmerBinding.bind(dimmerLayout);

            id = R.id.fill;
            View fill = ViewBindings.findChildViewById(rootView, id);
            if (fill == null) {
                break missingId;
            }

            id = R.id.icon_img;
            ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
            if (iconImg == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.open;
            ImageButton open = ViewBindings.findChildViewById(rootView, id);
            if (open == null) {
                break missingId;
            }

            id = R.id.stop;
            ImageButton stop = ViewBindings.findChildViewById(rootView, id);
            if (stop == null) {
                break missingId;
            }

            // ClassCastException here if rootView is not a RelativeLayout.
            return new EventDeviceViewBinding((RelativeLayout) rootView, checkBtn, close,
                binding_dimmerLayout, fill, iconImg, name, open, stop);
        }
        // Resource name of the last ID tried, which gives a readable entry in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
