/*
 * Binds the choose_device_connect_method_view layout: a LinearLayout root with two option buttons,
 * a cancel button and a hint text. inflate creates the tree and hands it to bind, which resolves
 * button_1, button_2, cancel_button and hint in that order and builds the binding only when all
 * four are found. A missing id ends the lookups and is reported by resource name in a
 * NullPointerException.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class ChooseDeviceConnectMethodViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Field names drop the underscore of the ids, so button1 comes from R.id.button_1 and
     * cancelButton from R.id.cancel_button.
     */
    @NonNull
    public final Button button1;

    @NonNull
    public final Button button2;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView hint;

    private ChooseDeviceConnectMethodViewBinding(@NonNull LinearLayout rootView,
            @NonNull Button button1, @NonNull Button button2, @NonNull Button cancelButton,
            @NonNull TextView hint) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.cancelButton = cancelButton;
        this.hint = hint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChooseDeviceConnectMethodViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChooseDeviceConnectMethodViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so bind receives the layout's own LinearLayout; with
        // attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.choose_device_connect_method_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChooseDeviceConnectMethodViewBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a break reports the view that was missing.
        int id;
        missingId: {
            id = R.id.button_1;
            Button button1 = ViewBindings.findChildViewById(rootView, id);
            if (button1 == null) {
                break missingId;
            }

            id = R.id.button_2;
            Button button2 = ViewBindings.findChildViewById(rootView, id);
            if (button2 == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.hint;
            TextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after the lookups, so a root of another
            // type fails with ClassCastException rather than with the missing-view error.
            return new ChooseDeviceConnectMethodViewBinding((LinearLayout) rootView, button1,
                    button2, cancelButton, hint);
        }
        // getResourceName gives the full package:type/name text; for a missing hint it ends in
        // id/hint.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
