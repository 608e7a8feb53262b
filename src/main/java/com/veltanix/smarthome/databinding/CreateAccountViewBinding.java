/*
 * Binds the create_account_view layout to one object. It exposes the name, email, password and
 * password-confirmation fields, two checkboxes, the logo and background images, and the back and
 * create-account buttons. inflate produces the tree and passes it to bind. bind looks up twelve
 * ids under the root, takes the root itself as parentLayout, and returns a complete instance only
 * when every lookup succeeds. Otherwise it throws NullPointerException carrying the resource name
 * of the first id not found.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltanix.smarthome.R;

public final class CreateAccountViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * checkbox and privacyAgreement share the CheckBox type and differ only by id. Swapping their
   * ids in bind would cross their roles with no type error to catch it.
   */
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final Button createAccountButton;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextInputLayout emailInput;

  @NonNull
  public final EditText name;

  /**
   * Same object as rootView, because bind assigns it by casting the root.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordInput;

  /**
   * passwordVerify and password share a type. bind resolves each by its own id, so they end up as
   * distinct views only if the layout gives them distinct ids.
   */
  @NonNull
  public final TextInputEditText passwordVerify;

  @NonNull
  public final CheckBox privacyAgreement;

  private CreateAccountViewBinding(@NonNull RelativeLayout rootView, @NonNull Button backButton,
      @NonNull ImageView backgroundImage, @NonNull CheckBox checkbox, @NonNull ImageView companyLogo,
      @NonNull Button createAccountButton, @NonNull EditText email,
      @NonNull TextInputLayout emailInput, @NonNull EditText name,
      @NonNull RelativeLayout parentLayout, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordInput, @NonNull TextInputEditText passwordVerify,
      @NonNull CheckBox privacyAgreement) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backgroundImage = backgroundImage;
    this.checkbox = checkbox;
    this.companyLogo = companyLogo;
    this.createAccountButton = createAccountButton;
    this.email = email;
    this.emailInput = emailInput;
    this.name = name;
    this.parentLayout = parentLayout;
    this.password = password;
    this.passwordInput = passwordInput;
    this.passwordVerify = passwordVerify;
    this.privacyAgreement = privacyAgreement;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAccountViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are dropped and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAccountViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so a parent passed with attachToParent false only
    // supplies layout parameters. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.create_account_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block when its view is missing; id then names the missing view.
    int id;
    missingId: {
      // Ids are checked alphabetically, so the reported view is the alphabetically first one
      // missing, not the first one in the layout. For example, if both email and privacy_agreement
      // are absent, email is named.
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

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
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

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, before the four
      // password and privacy lookups.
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

      id = R.id.password_verify;
      TextInputEditText passwordVerify = ViewBindings.findChildViewById(rootView, id);
      if (passwordVerify == null) {
        break missingId;
      }

      id = R.id.privacy_agreement;
      CheckBox privacyAgreement = ViewBindings.findChildViewById(rootView, id);
      if (privacyAgreement == null) {
        break missingId;
      }

      // This runs only after all twelve lookups succeed, which is why every field can be marked
      // non-null.
      return new CreateAccountViewBinding((RelativeLayout) rootView, backButton, backgroundImage,
          checkbox, companyLogo, createAccountButton, email, emailInput, name, parentLayout,
          password, passwordInput, passwordVerify, privacyAgreement);
    }
    // For example, if everything up to password_input is found but password_verify is not, id
    // holds R.id.password_verify and the message ends with id/password_verify.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
