package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veltanix.smarthome.R;

/**
 * The type View text checked binding.
 */
public final class ViewTextCheckedBinding implements ViewBinding {
    /**
     * The Root view.
     */
    @NonNull
    private final CheckedTextView rootView;

    /**
     * The Text 1.
     */
    @NonNull
    public final CheckedTextView text1;

    private ViewTextCheckedBinding(@NonNull CheckedTextView rootView, @NonNull CheckedTextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public CheckedTextView getRoot() {
        return rootView;
    }

    /**
     * Inflate view text checked binding.
     *
     * @param inflater the inflater
     * @return the view text checked binding
     */
    @NonNull
    public static ViewTextCheckedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate view text checked binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent  the attach to parent
     * @return the view text checked binding
     */
    @NonNull
    public static ViewTextCheckedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps the returned root as the layout root rather
        // than the parent, so bind sees the expected type.
        View root = inflater.inflate(R.layout.view_text_checked, parent, false);
        if (attachToParent) {
            // Throws if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind view text checked binding.
     *
     * @param rootView the root view
     * @return the view text checked binding
     */
    @NonNull
    public static ViewTextCheckedBinding bind(@NonNull View rootView) {
        // Explicit check because the annotation does not stop Java callers from passing null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root itself is the only view, so text1 is the same object as rootView; a layout
        // whose root is not a CheckedTextView fails here with a ClassCastException.
        CheckedTextView text1 = (CheckedTextView) rootView;

        return new ViewTextCheckedBinding((CheckedTextView) rootView, text1);
    }
}
