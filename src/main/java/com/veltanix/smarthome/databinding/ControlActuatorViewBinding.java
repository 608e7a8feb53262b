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
 * The type Control actuator view binding.
 */
public final class ControlActuatorViewBinding implements ViewBinding {
    /**
     * Root of the actuator row; bind casts it to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The Close.
     */
    @NonNull
    public final ImageButtonWithCooldown close;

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
     * The Open.
     */
    @NonNull
    public final ImageButtonWithCooldown open;

    /**
     * The Stop.
     */
    @NonNull
    public final ImageButtonWithCooldown stop;

    /**
     * Private; bind guarantees every argument is non-null.
     */
    private ControlActuatorViewBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButtonWithCooldown close, @NonNull ImageView icon,
            @NonNull TextView name, @NonNull ImageButtonWithCooldown open,
            @NonNull ImageButtonWithCooldown stop) {
        this.rootView = rootView;
        this.close = close;
        this.icon = icon;
        this.name = name;
        this.open = open;
        this.stop = stop;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate control actuator view binding.
     *
     * @param inflater the layout inflater
     * @return the control actuator view binding
     */
    @NonNull
    public static ControlActuatorViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate control actuator view binding.
     *
     * @param inflater the layout inflater
     * @param parent the view group
     * @param attachToParent the boolean to state if it has to be attach
     * @return the control actuator view binding
     */
    @NonNull
    public static ControlActuatorViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; attachment happens below only on request.
        View root = inflater.inflate(R.layout.control_actuator_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind control actuator view binding.
     *
     * @param rootView the view
     * @return the control actuator view binding
     */
    @NonNull
    public static ControlActuatorViewBinding bind(@NonNull View rootView) {
        // Views are checked in the order close, icon, name, open, stop, and the first missing one
        // is reported.
        int id;
        missingId: {
            id = R.id.close;
            // Lookup is typed by the assignment, so a view with this id of another class fails
            // with a ClassCastException rather than a missing-view error.
            ImageButtonWithCooldown close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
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

            id = R.id.open;
            ImageButtonWithCooldown open = ViewBindings.findChildViewById(rootView, id);
            if (open == null) {
                break missingId;
            }

            id = R.id.stop;
            ImageButtonWithCooldown stop = ViewBindings.findChildViewById(rootView, id);
            if (stop == null) {
                break missingId;
            }

            // Reached only after all five views were found.
            return new ControlActuatorViewBinding((RelativeLayout) rootView, close, icon, name,
                    open, stop);
        }
        // Id holds the view that ended the lookup early.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
