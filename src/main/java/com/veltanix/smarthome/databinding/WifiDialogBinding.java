package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ExtendedTextInputLayout;

/**
 * The type Wifi dialog binding.
 */
public final class WifiDialogBinding implements ViewBinding {
    /**
     * The Root view.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The Edt wi fi password.
     */
    @NonNull
    public final TextInputEditText edtWiFiPassword;

    /**
     * The Parent layout.
     */
    @NonNull
    public final LinearLayout parentLayout;

    /**
     * The Password input.
     */
    @NonNull
    public final ExtendedTextInputLayout passwordInput;

    /**
     * The Spin wi fi ssid.
     */
    @NonNull
    public final Spinner spinWiFiSSID;

    private WifiDialogBinding(@NonNull LinearLayout rootView,
            @NonNull TextInputEditText edtWiFiPassword, @NonNull LinearLayout parentLayout,
            @NonNull ExtendedTextInputLayout passwordInput, @NonNull Spinner spinWiFiSSID) {
        this.rootView = rootView;
        this.edtWiFiPassword = edtWiFiPassword;
        this.parentLayout = parentLayout;
        this.passwordInput = passwordInput;
        this.spinWiFiSSID = spinWiFiSSID;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate wifi dialog binding.
     *
     * @param inflater the inflater
     * @return the wifi dialog binding
     */
    @NonNull
    public static WifiDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate wifi dialog binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent  the attach to parent
     * @return the wifi dialog binding
     */
    @NonNull
    public static WifiDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached by the inflater; attaching is done by hand below so the
        // returned view stays the layout root.
        View root = inflater.inflate(R.layout.wifi_dialog, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind wifi dialog binding.
     *
     * @param rootView the root view
     * @return the wifi dialog binding
     */
    @NonNull
    public static WifiDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Setting id before each lookup lets the error path below report which view was
            // missing.
            id = R.id.edtWiFiPassword;
            TextInputEditText edtWiFiPassword = ViewBindings.findChildViewById(rootView, id);
            if (edtWiFiPassword == null) {
                break missingId;
            }

            // The parent layout is the root itself, so parentLayout and rootView are the same
            // object and need no lookup or null check.
            LinearLayout parentLayout = (LinearLayout) rootView;

            id = R.id.password_input;
            ExtendedTextInputLayout passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.spinWiFiSSID;
            Spinner spinWiFiSSID = ViewBindings.findChildViewById(rootView, id);
            if (spinWiFiSSID == null) {
                break missingId;
            }

            return new WifiDialogBinding((LinearLayout) rootView, edtWiFiPassword, parentLayout,
                    passwordInput, spinWiFiSSID);
        }
        // Only reached after a break; the resource name makes the exception point to the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
