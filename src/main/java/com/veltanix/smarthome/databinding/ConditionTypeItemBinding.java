package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ConditionTypeView;

/**
 * The type Condition type item binding.
 */
public final class ConditionTypeItemBinding implements ViewBinding {
    /**
     * Root is the custom ConditionTypeView, not a standard layout class.
     */
    @NonNull
    private final ConditionTypeView rootView;

    /**
     * The Item name view.
     */
    @NonNull
    public final TextView itemNameView;

    private ConditionTypeItemBinding(@NonNull ConditionTypeView rootView,
            @NonNull TextView itemNameView) {
        this.rootView = rootView;
        this.itemNameView = itemNameView;
    }

    @Override
    @NonNull
    public ConditionTypeView getRoot() {
        return rootView;
    }

    /**
     * Inflate condition type item binding.
     *
     * @param inflater the layout inflater
     * @return the condition type item binding
     */
    @NonNull
    public static ConditionTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate condition type item binding.
     *
     * @param inflater the layout inflater
     * @param parent the view group
     * @param attachToParent the boolean to state if it has to be attach
     * @return the condition type item binding
     */
    @NonNull
    public static ConditionTypeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, then attached only if requested.
        View root = inflater.inflate(R.layout.condition_type_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind condition type item binding.
     *
     * @param rootView the view
     * @return the condition type item binding
     */
    @NonNull
    public static ConditionTypeItemBinding bind(@NonNull View rootView) {
        // Single required child, so no labelled block is needed to track the id.
        TextView itemNameView = ViewBindings.findChildViewById(rootView, R.id.item_name_view);
        if (itemNameView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.item_name_view);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Cast fails unless the layout root is a ConditionTypeView.
        return new ConditionTypeItemBinding((ConditionTypeView) rootView, itemNameView);
    }
}
