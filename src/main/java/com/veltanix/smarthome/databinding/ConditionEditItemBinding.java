package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * The type Condition edit item binding.
 */
public final class ConditionEditItemBinding implements ViewBinding {
    /**
     * Root of the item layout; bind requires it to be a RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The Delete button.
     */
    @NonNull
    public final ImageButton deleteButton;

    /**
     * Nested binding for an included layout, bound from the child view found under item_view.
     */
    @NonNull
    public final ConditionItemBinding itemView;

    /**
     * The Up button.
     */
    @NonNull
    public final ImageButton upButton;

    private ConditionEditItemBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButton deleteButton, @NonNull ConditionItemBinding itemView,
            @NonNull ImageButton upButton) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.itemView = itemView;
        this.upButton = upButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate condition edit item binding.
     *
     * @param inflater the layout inflater
     * @return the condition edit item binding
     */
    @NonNull
    public static ConditionEditItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate condition edit item binding.
     *
     * @param inflater the layout inflater
     * @param parent the view group
     * @param attachToParent the boolean to state if it has to be attach
     * @return the condition edit item binding
     */
    @NonNull
    public static ConditionEditItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the root can be added to the parent explicitly only when
        // asked.
        View root = inflater.inflate(R.layout.condition_edit_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind condition edit item binding.
     *
     * @param rootView the view
     * @return the condition edit item binding
     */
    @NonNull
    public static ConditionEditItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.delete_button;
            ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            // The included layout is found as a plain View and only then bound, because its own
            // children are checked by ConditionItemBinding.
            id = R.id.item_view;
            View itemView = ViewBindings.findChildViewById(rootView, id);
            if (itemView == null) {
                break missingId;
            }
            // Throws from the nested bind if the included layout lacks any of its own required
            // views, before up_button is checked.
            ConditionItemBinding binditemView = ConditionItemBinding.bind(itemView);

            id = R.id.up_button;
            ImageButton upButton = ViewBindings.findChildViewById(rootView, id);
            if (upButton == null) {
                break missingId;
            }

            return new ConditionEditItemBinding((RelativeLayout) rootView, deleteButton,
                    binditemView, upButton);
        }
        // Names the id that was being looked up when the walk stopped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
