/*
 * Gives typed access to the five required children of the area_edit_view layout, whose root is a
 * LinearLayout holding an editable text field, two image buttons, a move button and an
 * advanced-options container. Either inflate overload inflates the layout without attaching it,
 * optionally adds it to the parent, then hands it to bind. bind creates the holder only after
 * every lookup succeeds.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class AreaEditViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout advancedOptions;

    @NonNull
    public final ImageButton deleteButton;

    @NonNull
    public final EditText itemView;

    @NonNull
    public final Button move;

    @NonNull
    public final ImageButton upButton;

    /**
     * Only bind calls this constructor, after confirming each view exists, so the public fields
     * never hold null.
     */
    private AreaEditViewBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout advancedOptions, @NonNull ImageButton deleteButton,
            @NonNull EditText itemView, @NonNull Button move, @NonNull ImageButton upButton) {
        this.rootView = rootView;
        this.advancedOptions = advancedOptions;
        this.deleteButton = deleteButton;
        this.itemView = itemView;
        this.move = move;
        this.upButton = upButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AreaEditViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AreaEditViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root; passing
        // true would return the parent instead, and bind would look for these IDs under the wrong
        // view.
        View root = inflater.inflate(R.layout.area_edit_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AreaEditViewBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Lookups run in the order advanced_options, delete_button, item_view, move, up_button.
        // The first one that returns null breaks out with id still set to it, skipping the rest.
        missingId: {
            id = R.id.advanced_options;
            RelativeLayout advancedOptions = ViewBindings.findChildViewById(rootView, id);
            if (advancedOptions == null) {
                break missingId;
            }

            id = R.id.delete_button;
            ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.item_view;
            EditText itemView = ViewBindings.findChildViewById(rootView, id);
            if (itemView == null) {
                break missingId;
            }

            id = R.id.move;
            Button move = ViewBindings.findChildViewById(rootView, id);
            if (move == null) {
                break missingId;
            }

            id = R.id.up_button;
            ImageButton upButton = ViewBindings.findChildViewById(rootView, id);
            if (upButton == null) {
                break missingId;
            }

            return new AreaEditViewBinding((LinearLayout) rootView, advancedOptions, deleteButton,
                    itemView, move, upButton);
        }
        // Reached only by a break, so id names a missing view; the NullPointerException message
        // carries that view's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
