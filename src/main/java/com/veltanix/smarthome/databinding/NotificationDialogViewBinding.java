/*
 * Binds the notification_dialog_view layout, a RelativeLayout root with two editable fields and a
 * text view, to typed fields. inflate produces the tree, and bind resolves message, title and
 * warning in that order. bind either throws NullPointerException with the name of the first
 * missing id or returns a holder whose fields never change.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class NotificationDialogViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * message and title are EditText, so the layout must declare editable views under those ids; a
   * plain TextView there makes bind throw ClassCastException.
   */
  @NonNull
  public final EditText message;

  @NonNull
  public final EditText title;

  @NonNull
  public final TextView warning;

  private NotificationDialogViewBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText message, @NonNull EditText title, @NonNull TextView warning) {
    this.rootView = rootView;
    this.message = message;
    this.title = title;
    this.warning = warning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root without a parent and without parent layout params, so the caller must place
   * it.
   */
  @NonNull
  public static NotificationDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationDialogViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.message;
      EditText message = ViewBindings.findChildViewById(rootView, R.id.message);
      if (message == null) {
        break missingId;
      }

      // Reached only once message was found; if both title and warning are absent, only title is
      // reported.
      id = R.id.title;
      EditText title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, R.id.warning);
      if (warning == null) {
        break missingId;
      }

      return new NotificationDialogViewBinding((RelativeLayout) rootView, message, title, warning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
