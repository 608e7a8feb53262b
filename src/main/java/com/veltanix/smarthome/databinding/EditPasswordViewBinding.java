/*
 * Wraps the edit_password_view layout, whose LinearLayout root holds three EditTexts for the
 * current, new and confirmation passwords. Callers get an instance only through inflate or bind.
 * bind requires all three fields and stops at the first one it cannot find, reporting that id by
 * resource name. The fields are final, so a binding keeps pointing at the same views for its whole
 * life.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class EditPasswordViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText confirmPasswordField;

  @NonNull
  public final EditText currentPasswordField;

  @NonNull
  public final EditText newPasswordField;

  private EditPasswordViewBinding(@NonNull LinearLayout rootView,
      @NonNull EditText confirmPasswordField, @NonNull EditText currentPasswordField,
      @NonNull EditText newPasswordField) {
    this.rootView = rootView;
    this.confirmPasswordField = confirmPasswordField;
    this.currentPasswordField = currentPasswordField;
    this.newPasswordField = newPasswordField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditPasswordViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditPasswordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns this layout's root; the optional attach is
    // done by hand right after.
    View root = inflater.inflate(R.layout.edit_password_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditPasswordViewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    missingId: {
      // Checked in the order confirm, current, new, which is also the order the constructor takes
      // them; a missing confirm field is reported even if the others are missing too.
      id = R.id.confirm_password_field;
      EditText confirmPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordField == null) {
        break missingId;
      }

      id = R.id.current_password_field;
      EditText currentPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordField == null) {
        break missingId;
      }

      id = R.id.new_password_field;
      EditText newPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordField == null) {
        break missingId;
      }

      // Needs a LinearLayout root, else ClassCastException.
      return new EditPasswordViewBinding((LinearLayout) rootView, confirmPasswordField,
          currentPasswordField, newPasswordField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
