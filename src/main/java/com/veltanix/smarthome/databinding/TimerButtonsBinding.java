/*
 * Holds typed references to the six buttons of the timer_buttons layout and to its LinearLayout
 * root. Both inflate overloads end in bind, which finds each button by ID under the given root. It
 * either returns an instance with every field set or throws, so callers never see a null field.
 * The private constructor sets all fields once, and they are final; getRoot hands back the root
 * for placing in a view hierarchy.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class TimerButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button endDateBtn;

  @NonNull
  public final Button setDaysBtn;

  @NonNull
  public final Button setMonthsBtn;

  @NonNull
  public final Button startDateBtn;

  @NonNull
  public final Button startTimeBtn;

  private TimerButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull Button endDateBtn, @NonNull Button setDaysBtn, @NonNull Button setMonthsBtn,
      @NonNull Button startDateBtn, @NonNull Button startTimeBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.endDateBtn = endDateBtn;
    this.setDaysBtn = setDaysBtn;
    this.setMonthsBtn = setMonthsBtn;
    this.startDateBtn = startDateBtn;
    this.startTimeBtn = startTimeBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflated root gets no layout parameters from a
    // container and stays detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root instead of parent, which is
    // what bind expects, while a non-null parent still supplies layout parameters. When
    // attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.timer_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerButtonsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each break leaves this block with id still holding the ID that was not found, and the lines
    // after the block turn that ID into the message.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.end_date_btn;
      Button endDateBtn = ViewBindings.findChildViewById(rootView, id);
      if (endDateBtn == null) {
        break missingId;
      }

      id = R.id.set_days_btn;
      Button setDaysBtn = ViewBindings.findChildViewById(rootView, id);
      if (setDaysBtn == null) {
        break missingId;
      }

      id = R.id.set_months_btn;
      Button setMonthsBtn = ViewBindings.findChildViewById(rootView, id);
      if (setMonthsBtn == null) {
        break missingId;
      }

      id = R.id.start_date_btn;
      Button startDateBtn = ViewBindings.findChildViewById(rootView, id);
      if (startDateBtn == null) {
        break missingId;
      }

      id = R.id.start_time_btn;
      Button startTimeBtn = ViewBindings.findChildViewById(rootView, id);
      if (startTimeBtn == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new TimerButtonsBinding((LinearLayout) rootView, cancelBtn, endDateBtn, setDaysBtn,
          setMonthsBtn, startDateBtn, startTimeBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
