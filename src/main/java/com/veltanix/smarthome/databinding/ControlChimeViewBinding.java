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
 * The type Control chime view binding.
 */
public final class ControlChimeViewBinding implements ViewBinding {
    /**
     * Root of the chime row; bind casts it to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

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
     * The On.
     */
    @NonNull
    public final ImageButtonWithCooldown on;

    /**
     * Private; instances come only from bind after every view was found.
     */
    private ControlChimeViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
            @NonNull TextView name, @NonNull ImageButtonWithCooldown on) {
        this.rootView = rootView;
        this.icon = icon;
        this.name = name;
        this.on = on;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate control chime view binding.
     *
     * @param inflater the layout inflater
     * @return the control chime view binding
     */
    @NonNull
    public static ControlChimeViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate control chime view binding.
     *
     * @param inflater the layout inflater
     * @param parent the view group
     * @param attachToParent the boolean to state if it has to be attach
     * @return the control chime view binding
     */
    @NonNull
    public static ControlChimeViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; attaching with a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.control_chime_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind control chime view binding.
     *
     * @param rootView the view
     * @return the control chime view binding
     */
    @NonNull
    public static ControlChimeViewBinding bind(@NonNull View rootView) {
        // Tracks the id being checked so the thrown message names the missing view.
        int id;
        missingId: {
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

            id = R.id.on;
            ImageButtonWithCooldown on = ViewBindings.findChildViewById(rootView, id);
            if (on == null) {
                break missingId;
            }

            // Reached only after icon, name and on were all found.
            return new ControlChimeViewBinding((RelativeLayout) rootView, icon, name, on);
        }
        // Resource name is looked up only on failure, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
