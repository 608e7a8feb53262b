/*
 * Wraps the time_picker_widget layout, exposing its root ConstraintLayout, an amPm button, hour,
 * minute and seconds number pickers and two separator views as typed fields. Inflation ends in
 * bind, which checks the six children in that order under the root, builds the binding only when
 * all are present and otherwise throws with the name of the first absent id. The fields are final,
 * set once by the private constructor.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

@SuppressWarnings("unused")
public final class TimePickerWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button amPm;

  @NonNull
  public final NumberPicker hour;

  @NonNull
  public final NumberPicker minute;

  @NonNull
  public final NumberPicker seconds;

  /**
   * Typed only as View, so bind accepts a view of any class carrying separator1 or separator2.
   */
  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  private TimePickerWidgetBinding(@NonNull ConstraintLayout rootView, @NonNull Button amPm,
      @NonNull NumberPicker hour, @NonNull NumberPicker minute, @NonNull NumberPicker seconds,
      @NonNull View separator1, @NonNull View separator2) {
    this.rootView = rootView;
    this.amPm = amPm;
    this.hour = hour;
    this.minute = minute;
    this.seconds = seconds;
    this.separator1 = separator1;
    this.separator2 = separator2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimePickerWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimePickerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching here would make the inflater return the parent, so the root is added separately
    // and bind gets the layout's own root.
    View root = inflater.inflate(R.layout.time_picker_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimePickerWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in place for the error message.
    int id;
    // Checks run amPm, hour, minute, seconds, separator1, separator2; with both minute and
    // separator2 absent the message names minute, since the block exits at the first failure.
    missingId: {
      id = R.id.amPm;
      Button amPm = ViewBindings.findChildViewById(rootView, id);
      if (amPm == null) {
        break missingId;
      }

      id = R.id.hour;
      NumberPicker hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.minute;
      NumberPicker minute = ViewBindings.findChildViewById(rootView, id);
      if (minute == null) {
        break missingId;
      }

      id = R.id.seconds;
      NumberPicker seconds = ViewBindings.findChildViewById(rootView, id);
      if (seconds == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      // All six children were found; the unchecked root cast fails with a ClassCastException if
      // the root is not a ConstraintLayout.
      return new TimePickerWidgetBinding((ConstraintLayout) rootView, amPm, hour, minute, seconds,
          separator1, separator2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
