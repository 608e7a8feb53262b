/*
 * Inflates or wraps the timers_activity layout, a LinearLayout that holds an included header and
 * the timers_lyt container. bind checks header first and hands it to ActionBarBinding.bind to get
 * a nested binding. It then checks timers_lyt, and throws a NullPointerException naming the first
 * ID it cannot find.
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

import com.veltanix.smarthome.R;

public final class TimersActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the header child, rather than the child view itself.
   */
  @NonNull
  public final ActionBarBinding header;

  @NonNull
  public final LinearLayout timersLyt;

  private TimersActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBarBinding header, @NonNull LinearLayout timersLyt) {
    this.rootView = rootView;
    this.header = header;
    this.timersLyt = timersLyt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimersActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timers_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimersActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // This runs before timers_lyt is looked up, so an exception thrown inside
      // ActionBarBinding.bind ends binding without reaching that check.
      ActionBarBinding binding_header = ActionBarBinding.bind(header);

      id = R.id.timers_lyt;
      LinearLayout timersLyt = ViewBindings.findChildViewById(rootView, id);
      if (timersLyt == null) {
        break missingId;
      }

      return new TimersActivityBinding((LinearLayout) rootView, binding_header, timersLyt);
    }
    // Reached only through a break. getResourceName turns id into the package:type/entry form, so
    // a missing timers_lyt gives a message ending in id/timers_lyt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
