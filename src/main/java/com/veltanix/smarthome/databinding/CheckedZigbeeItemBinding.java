/*
 * Binds the checked_zigbee_item layout, a RelativeLayout with a checkbox and a name text view.
 * inflate produces the tree and bind looks up checkbox then name, returning an instance only when
 * both exist and otherwise throwing a NullPointerException that names the missing id.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class CheckedZigbeeItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final TextView name;

    private CheckedZigbeeItemBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkbox,
            @NonNull TextView name) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.name = name;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckedZigbeeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null unless attachToParent is true; the inflater is always told not to attach,
     * so the returned view is this item's own root, the one bind expects.
     */
    @NonNull
    public static CheckedZigbeeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.checked_zigbee_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckedZigbeeItemBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a break reports the view that was missing.
        int id;
        missingId: {
            id = R.id.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The root cast to RelativeLayout runs only after both lookups succeed, so a root of
            // another type fails here with ClassCastException.
            return new CheckedZigbeeItemBinding((RelativeLayout) rootView, checkbox, name);
        }
        // If checkbox is absent the message names checkbox even when name is also absent, since
        // the search stops at the first break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
