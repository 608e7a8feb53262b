package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * The type Connect view binding.
 */
public final class ConnectViewBinding implements ViewBinding {
    /**
     * Root must be a RelativeLayout for bind to succeed.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The Connect.
     */
    @NonNull
    public final Button connect;

    /**
     * The Icon.
     */
    @NonNull
    public final ImageView icon;

    /**
     * The Name.
     */
    @NonNull
    public final TextView name;

    private ConnectViewBinding(@NonNull RelativeLayout rootView, @NonNull Button connect,
            @NonNull ImageView icon, @NonNull TextView name) {
        this.rootView = rootView;
        this.connect = connect;
        this.icon = icon;
        this.name = name;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate connect view binding.
     *
     * @param inflater the layout inflater
     * @return the connect view binding
     */
    @NonNull
    public static ConnectViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate connect view binding.
     *
     * @param inflater the layout inflater
     * @param parent the view group
     * @param attachToParent the boolean to state if it has to be attach
     * @return the connect view binding
     */
    @NonNull
    public static ConnectViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.connect_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind connect view binding.
     *
     * @param rootView the view
     * @return the connect view binding
     */
    @NonNull
    public static ConnectViewBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so the error can name the missing view.
        int id;
        missingId: {
            id = R.id.connect;
            Button connect = ViewBindings.findChildViewById(rootView, id);
            if (connect == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // Reached only when connect, icon and name are all present.
            return new ConnectViewBinding((RelativeLayout) rootView, connect, icon, name);
        }
        // Converts the numeric id to its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
