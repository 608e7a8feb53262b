/*
 * Wraps the status_bar layout, exposing its root RelativeLayout plus the home and remote image
 * views as typed fields. Both inflate overloads end in bind, which looks up the two children and
 * throws naming the first absent id; all fields are final and set once in the private constructor.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

@SuppressWarnings("unused")
public final class StatusBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView home;

  @NonNull
  public final ImageView remote;

  /**
   * Holds the same object as rootView, so statusBg and getRoot() hand back one view.
   */
  @NonNull
  public final RelativeLayout statusBg;

  private StatusBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView home,
      @NonNull ImageView remote, @NonNull RelativeLayout statusBg) {
    this.rootView = rootView;
    this.home = home;
    this.remote = remote;
    this.statusBg = statusBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the parent only guides the layout parameters; the view is added
    // below when asked.
    View root = inflater.inflate(R.layout.status_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in place for the error message.
    int id;
    // Only home and remote can be reported missing, and home is checked first.
    missingId: {
      id = R.id.home;
      ImageView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.remote;
      ImageView remote = ViewBindings.findChildViewById(rootView, id);
      if (remote == null) {
        break missingId;
      }

      // Not looked up by id: the root itself serves as statusBg, so this step never takes the
      // missing-id path.
      RelativeLayout statusBg = (RelativeLayout) rootView;

      return new StatusBarBinding((RelativeLayout) rootView, home, remote, statusBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
