/*
 * Binds the camera_edit_item layout, whose root is a CameraEditView, to a holder exposing its
 * delete button and editable item field. The inflate overloads feed the inflated root to bind,
 * which requires both children and casts the root to CameraEditView.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CameraEditView;

public final class CameraEditItemBinding implements ViewBinding {
    /**
     * getRoot returns this field with the CameraEditView type, so callers reach that view's own
     * methods without a cast.
     */
    @NonNull
    private final CameraEditView rootView;

    @NonNull
    public final ImageButton deleteButton;

    @NonNull
    public final EditText itemView;

    private CameraEditItemBinding(@NonNull CameraEditView rootView,
            @NonNull ImageButton deleteButton, @NonNull EditText itemView) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.itemView = itemView;
    }

    @Override
    @NonNull
    public CameraEditView getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraEditItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraEditItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so that bind receives the layout root itself; attaching
        // to parent, when requested, is a separate addView call.
        View root = inflater.inflate(R.layout.camera_edit_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraEditItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Only two lookups guard this block. A missing delete_button breaks out before item_view
        // is searched, so the message names delete_button even when both are absent.
        missingId: {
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

            return new CameraEditItemBinding((CameraEditView) rootView, deleteButton, itemView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
