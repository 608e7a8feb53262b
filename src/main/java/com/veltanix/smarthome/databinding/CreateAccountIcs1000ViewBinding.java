/*
 * Gives typed, non-null access to the views of the create_account_ics1000_view layout. These are
 * the name, email, MAC address and password fields, the two TextInputLayout wrappers, an info
 * image button, the logo and background images, and the back and create-account buttons. inflate
 * builds the tree and delegates to bind. bind checks each required id in turn and either assembles
 * a complete instance or throws NullPointerException naming the first absent view.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.smarthome.R;

public final class CreateAccountIcs1000ViewBinding implements ViewBinding {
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

  @NonNull
  public final EditText email;

  /**
   * bind checks only that email and emailInput each exist somewhere under the root, not how they
   * are nested. Either can move within the layout without any change here.
   */
  @NonNull
  public final TextInputLayout emailInput;

  @NonNull
  public final ImageButton info;

  @NonNull
  public final EditText macAddress;

  @NonNull
  public final EditText name;

  /**
   * This is the root itself, cast in bind, so it and getRoot() return one object.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  /**
   * password is a Material TextInputEditText, while email, name and macAddress are plain EditText.
   * If the layout changes either type, this field must change to match. Otherwise the typed
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordInput;

  private CreateAccountIcs1000ViewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull ImageView backgroundImage,
      @NonNull ImageView companyLogo, @NonNull Button createAccountButton,
      @NonNull EditText email, @NonNull TextInputLayout emailInput, @NonNull ImageButton info,
      @NonNull EditText macAddress, @NonNull EditText name, @NonNull RelativeLayout parentLayout,
      @NonNull TextInputEditText password, @NonNull TextInputLayout passwordInput) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backgroundImage = backgroundImage;
    this.companyLogo = companyLogo;
    this.createAccountButton = createAccountButton;
    this.email = email;
    this.emailInput = emailInput;
    this.info = info;
    this.macAddress = macAddress;
    this.name = name;
    this.parentLayout = parentLayout;
    this.password = password;
    this.passwordInput = passwordInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAccountIcs1000ViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_* attributes are ignored and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAccountIcs1000ViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the parent only shapes layout parameters. The later
    // addView requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.create_account_ics1000_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountIcs1000ViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block when its view is missing; id then names the missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, so only the alphabetically first missing
      // view is reported. For example, if both info and password are absent, the message names
      // info.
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

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputLayout emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.info;
      ImageButton info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.mac_address;
      EditText macAddress = ViewBindings.findChildViewById(rootView, id);
      if (macAddress == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Casting the root here throws ClassCastException for a non-RelativeLayout root, before the
      // password lookups.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputLayout passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      // The root is cast a second time for rootView. Both rootView and parentLayout refer to the
      // same object.
      return new CreateAccountIcs1000ViewBinding((RelativeLayout) rootView, backButton,
          backgroundImage, companyLogo, createAccountButton, email, emailInput, info, macAddress,
          name, parentLayout, password, passwordInput);
    }
    // For example, if every view up to mac_address is present and name is absent, id holds
    // R.id.name and the message ends with id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
