/*
 * Binds the enter_mac_address_view layout, whose only required child is the EditText held in name.
 * inflate builds the layout and hands it to bind, which looks that view up and either returns a
 * binding or throws a NullPointerException naming the missing ID. The root must be a LinearLayout
 * for the cast in bind to pass.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * A view binding class for the layout R.layout.enter_mac_address_view.
 */
public final class EnterMacAddressViewBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final EditText name;

    private EnterMacAddressViewBinding(LinearLayout rootView, EditText name) {
        this.rootView = rootView;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EnterMacAddressViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EnterMacAddressViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the new root rather than parent. Attaching is
        // done separately and needs a non-null parent.
        View root = inflater.inflate(R.layout.enter_mac_address_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EnterMacAddressViewBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        missingId: {
            id = R.id.name;
            EditText name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            return new EnterMacAddressViewBinding((LinearLayout) rootView, name);
        }
        // Reached only when the name lookup fails, so id is always R.id.name here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
