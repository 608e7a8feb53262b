/*
 * Binds the camera_item layout, a RelativeLayout holding a date-time label and a name label, to a
 * holder with those two TextViews. The inflate overloads pass the inflated root to bind, which
 * requires both labels and throws a NullPointerException naming the first missing one.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class CameraItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView dateTime;

    @NonNull
    public final TextView name;

    /**
     * Private; bind supplies the arguments after confirming both labels exist, so neither field is
     * ever null.
     */
    private CameraItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTime,
            @NonNull TextView name) {
        this.rootView = rootView;
        this.dateTime = dateTime;
        this.name = name;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that bind receives the inflated RelativeLayout itself rather
        // than the parent.
        View root = inflater.inflate(R.layout.camera_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // date_time is checked before name, so when both are missing the exception names
        // date_time.
        missingId: {
            id = R.id.date_time;
            TextView dateTime = ViewBindings.findChildViewById(rootView, id);
            if (dateTime == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The cast to RelativeLayout throws a ClassCastException if bind was given a root of
            // another type.
            return new CameraItemBinding((RelativeLayout) rootView, dateTime, name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
