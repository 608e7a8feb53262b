/*
 * Wraps a layout whose root is a single CheckedTextView, exposing that view both as the root and
 * as text1; inflate builds the tree and bind only checks and casts it.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veltanix.smarthome.R;

public final class CheckableListItemBinding implements ViewBinding {
    @NonNull
    private final CheckedTextView rootView;

    @NonNull
    public final CheckedTextView text1;

    private CheckableListItemBinding(@NonNull CheckedTextView rootView,
            @NonNull CheckedTextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public CheckedTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckableListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckableListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.checkable_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * No child lookups happen here, so the explicit null check is the only missing-view error; a
     * root that is not a CheckedTextView fails the cast with ClassCastException.
     */
    @NonNull
    public static CheckableListItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // text1 is the root itself, so both fields refer to the same CheckedTextView.
        CheckedTextView text1 = (CheckedTextView) rootView;

        return new CheckableListItemBinding((CheckedTextView) rootView, text1);
    }
}
