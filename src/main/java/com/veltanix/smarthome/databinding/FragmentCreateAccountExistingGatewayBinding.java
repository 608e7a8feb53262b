/*
 * Gives typed access to three MaterialButton children, contactUs, resetGateway and resetPassword,
 * of the fragment_create_account_existing_gateway layout, whose root is a LinearLayout. The
 * inflate overloads produce the view tree. bind then verifies each button in turn, returning a
 * holder with final fields or throwing for the first absent id.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.veltanix.smarthome.R;

public final class FragmentCreateAccountExistingGatewayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton contactUs;

  @NonNull
  public final MaterialButton resetGateway;

  @NonNull
  public final MaterialButton resetPassword;

  private FragmentCreateAccountExistingGatewayBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton contactUs, @NonNull MaterialButton resetGateway,
      @NonNull MaterialButton resetPassword) {
    this.rootView = rootView;
    this.contactUs = contactUs;
    this.resetGateway = resetGateway;
    this.resetPassword = resetPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateAccountExistingGatewayBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller can add getRoot to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateAccountExistingGatewayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning this layout's root. addView attaches it afterwards, so
    // attachToParent true demands a non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_account_existing_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateAccountExistingGatewayBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // The order contact_us, reset_gateway, reset_password decides which id is reported when more
    // than one is absent. For example, with both reset buttons missing, the message names
    // reset_gateway.
    missingId: {
      id = R.id.contact_us;
      MaterialButton contactUs = ViewBindings.findChildViewById(rootView, id);
      if (contactUs == null) {
        break missingId;
      }

      id = R.id.reset_gateway;
      MaterialButton resetGateway = ViewBindings.findChildViewById(rootView, id);
      if (resetGateway == null) {
        break missingId;
      }

      id = R.id.reset_password;
      MaterialButton resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      // All three lookups passed; the LinearLayout cast fails with ClassCastException for any
      // other root type.
      return new FragmentCreateAccountExistingGatewayBinding((LinearLayout) rootView, contactUs,
          resetGateway, resetPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
