package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

/**
 * The type Control brel actuator view binding.
 */
public final class ControlBrelActuatorViewBinding implements ViewBinding {
    /**
     * Root of the row; bind casts it to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The Close button.
     */
    @NonNull
    public final ImageButtonWithCooldown closeButton;

    /**
     * The Favourite button.
     */
    @NonNull
    public final ImageButtonWithCooldown favouriteButton;

    /**
     * The Icon.
     */
    @NonNull
    public final ImageView icon;

    /**
     * The Name.
     */
    @NonNull
    public final TextView name;

    /**
     * The Open button.
     */
    @NonNull
    public final ImageButtonWithCooldown openButton;

    /**
     * The Stop button.
     */
    @NonNull
    public final ImageButtonWithCooldown stopButton;

    /**
     * Private so only bind, after checking all six views, creates instances.
     */
    private ControlBrelActuatorViewBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButtonWithCooldown closeButton,
            @NonNull ImageButtonWithCooldown favouriteButton, @NonNull ImageView icon,
            @NonNull TextView name, @NonNull ImageButtonWithCooldown openButton,
            @NonNull ImageButtonWithCooldown stopButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.favouriteButton = favouriteButton;
        this.icon = icon;
        this.name = name;
        this.openButton = openButton;
        this.stopButton = stopButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate control brel actuator view binding.
     *
     * @param inflater the layout inflater
     * @return the control brel actuator view binding
     */
    @NonNull
    public static ControlBrelActuatorViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate control brel actuator view binding.
     *
     * @param inflater the layout inflater
     * @param parent the view group
     * @param attachToParent the boolean to state if it has to be attach
     * @return the control brel actuator view binding
     */
    @NonNull
    public static ControlBrelActuatorViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, then added to the parent only when requested.
        View root = inflater.inflate(R.layout.control_brel_actuator_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind control brel actuator view binding.
     *
     * @param rootView the view
     * @return the control brel actuator view binding
     */
    @NonNull
    public static ControlBrelActuatorViewBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.close_button;
            // Lookup type comes from the assignment; a different view class under this id throws a
            // ClassCastException.
            ImageButtonWithCooldown closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.favourite_button;
            ImageButtonWithCooldown favouriteButton = ViewBindings.findChildViewById(rootView, id);
            if (favouriteButton == null) {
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

            id = R.id.open_button;
            ImageButtonWithCooldown openButton = ViewBindings.findChildViewById(rootView, id);
            if (openButton == null) {
                break missingId;
            }

            id = R.id.stop_button;
            ImageButtonWithCooldown stopButton = ViewBindings.findChildViewById(rootView, id);
            if (stopButton == null) {
                break missingId;
            }

            // Reached only when all six views are present.
            return new ControlBrelActuatorViewBinding((RelativeLayout) rootView, closeButton,
                    favouriteButton, icon, name, openButton, stopButton);
        }
        // Id is the view that was not found when the block was left.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
