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
 * The type Control actuator with slider view binding.
 */
public final class ControlActuatorWithSliderViewBinding implements ViewBinding {
    /**
     * Root of the slider row; bind casts it to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Nested binding for the included dimmer controls layout.
     */
    @NonNull
    public final ControlComponentDimmerBinding dimmerControls;

    /**
     * The Dimmer on off layout.
     */
    @NonNull
    public final RelativeLayout dimmerOnOffLayout;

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
     * The Off.
     */
    @NonNull
    public final ImageButtonWithCooldown off;

    /**
     * The On.
     */
    @NonNull
    public final ImageButtonWithCooldown on;

    private ControlActuatorWithSliderViewBinding(@NonNull RelativeLayout rootView,
            @NonNull ControlComponentDimmerBinding dimmerControls,
            @NonNull RelativeLayout dimmerOnOffLayout, @NonNull ImageView icon,
            @NonNull TextView name, @NonNull ImageButtonWithCooldown off,
            @NonNull ImageButtonWithCooldown on) {
        this.rootView = rootView;
        this.dimmerControls = dimmerControls;
        this.dimmerOnOffLayout = dimmerOnOffLayout;
        this.icon = icon;
        this.name = name;
        this.off = off;
        this.on = on;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate control actuator with slider view binding.
     *
     * @param inflater the layout inflater
     * @return the control actuator with slider view binding
     */
    @NonNull
    public static ControlActuatorWithSliderViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate control actuator with slider view binding.
     *
     * @param inflater the layout inflater
     * @param parent the view group
     * @param attachToParent the boolean to state if it has to be attach
     * @return the control actuator with slider view binding
     */
    @NonNull
    public static ControlActuatorWithSliderViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached; attaching with a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.control_actuator_with_slider_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind control actuator with slider view binding.
     *
     * @param rootView the view
     * @return the control actuator with slider view binding
     */
    @NonNull
    public static ControlActuatorWithSliderViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.dimmer_controls;
            // Found as a plain View because it is the root of an included layout, bound separately
            // below.
            View dimmerControls = ViewBindings.findChildViewById(rootView, id);
            if (dimmerControls == null) {
                break missingId;
            }
            // Throws from the nested bind if the dimmer layout lacks its own views, before the
            // remaining views here are checked.
            ControlComponentDimmerBinding binddimmerControls =
                    ControlComponentDimmerBinding.bind(dimmerControls);

            id = R.id.dimmer_on_off_layout;
            // Separate RelativeLayout inside the row, distinct from the root.
            RelativeLayout dimmerOnOffLayout = ViewBindings.findChildViewById(rootView, id);
            if (dimmerOnOffLayout == null) {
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

            id = R.id.off;
            ImageButtonWithCooldown off = ViewBindings.findChildViewById(rootView, id);
            if (off == null) {
                break missingId;
            }

            id = R.id.on;
            ImageButtonWithCooldown on = ViewBindings.findChildViewById(rootView, id);
            if (on == null) {
                break missingId;
            }

            // Reached only after the nested binding and all five views succeeded.
            return new ControlActuatorWithSliderViewBinding((RelativeLayout) rootView,
                    binddimmerControls, dimmerOnOffLayout, icon, name, off, on);
        }
        // Only ids checked in this method are reported here; failures inside the nested bind
        // report their own id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
