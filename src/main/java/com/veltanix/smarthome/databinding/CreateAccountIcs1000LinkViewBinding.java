/*
 * Wraps the create_account_ics1000_link_view layout in one object that holds typed references to
 * its root and six child views, so callers reach the PIN field and the back, create-account and
 * resend buttons without repeated lookups. Both inflate overloads build the view tree and pass it
 * to bind. bind can also be called on a tree that was inflated elsewhere. It resolves every view
 * once, then either returns a complete instance or throws, so no field of a returned instance is
 * null.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.veltanix.smarthome.R;

public final class CreateAccountIcs1000LinkViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final Button createAccountButton;

  /**
   * Holds the same object as rootView. bind fills it by casting the root, not by looking up an id.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final TextInputEditText pinCode;

  @NonNull
  public final Button resendButton;

  private CreateAccountIcs1000LinkViewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull ImageView backgroundImage,
      @NonNull ImageView companyLogo, @NonNull Button createAccountButton,
      @NonNull RelativeLayout parentLayout, @NonNull TextInputEditText pinCode,
      @NonNull Button resendButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backgroundImage = backgroundImage;
    this.companyLogo = companyLogo;
    this.createAccountButton = createAccountButton;
    this.parentLayout = parentLayout;
    this.pinCode = pinCode;
    this.resendButton = resendButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAccountIcs1000LinkViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's layout_* attributes, because there is no
    // container to build layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAccountIcs1000LinkViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, so a given parent only supplies layout parameters.
    // Attaching happens below through addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.create_account_ics1000_link_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountIcs1000LinkViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block when its view is missing; id then names the missing view.
    int id;
    missingId: {
      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.company_logo;
      ImageView companyLogo = ViewBindings.findChildViewById(rootView, id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.create_account_button;
      Button createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      // The root doubles as parentLayout. A root that is not a RelativeLayout throws
      // ClassCastException here, before the pin_code and resend_button lookups run.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.pin_code;
      TextInputEditText pinCode = ViewBindings.findChildViewById(rootView, id);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.resend_button;
      Button resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      return new CreateAccountIcs1000LinkViewBinding((RelativeLayout) rootView, backButton,
          backgroundImage, companyLogo, createAccountButton, parentLayout, pinCode, resendButton);
    }
    // For example, if back_button and background_image are found but company_logo is absent, id
    // still holds R.id.company_logo. The message then names that entry in the package:type/entry
    // form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
