/*
 * Wraps the set_time_view layout: a LinearLayout root holding hour and minute WheelView pickers,
 * their two labels, and cancel and done buttons. inflate creates the tree, and bind looks up the
 * six children by id in a fixed order. It constructs the binding only when all six are present;
 * otherwise it throws with the name of the first missing id.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

import kankan.wheel.widget.WheelView;

public final class SetTimeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button doneBtn;

  @NonNull
  public final WheelView hours;

  @NonNull
  public final TextView hoursLbl;

  @NonNull
  public final WheelView mins;

  @NonNull
  public final TextView minsLbl;

  private SetTimeViewBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull Button doneBtn, @NonNull WheelView hours, @NonNull TextView hoursLbl,
      @NonNull WheelView mins, @NonNull TextView minsLbl) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.doneBtn = doneBtn;
    this.hours = hours;
    this.hoursLbl = hoursLbl;
    this.mins = mins;
    this.minsLbl = minsLbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetTimeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetTimeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false while parent is still passed, so layout params come from the parent;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.set_time_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetTimeViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // Checks stop at the first null; for example, if hours is missing, hours_lbl, mins and
    // mins_lbl are never looked up and the message names hours.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.done_btn;
      Button doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.hours;
      WheelView hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.hours_lbl;
      TextView hoursLbl = ViewBindings.findChildViewById(rootView, id);
      if (hoursLbl == null) {
        break missingId;
      }

      id = R.id.mins;
      WheelView mins = ViewBindings.findChildViewById(rootView, id);
      if (mins == null) {
        break missingId;
      }

      id = R.id.mins_lbl;
      TextView minsLbl = ViewBindings.findChildViewById(rootView, id);
      if (minsLbl == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new SetTimeViewBinding((LinearLayout) rootView, cancelBtn, doneBtn, hours, hoursLbl,
          mins, minsLbl);
    }
    // id still holds the last id tried, which is the missing one, and getResourceName turns it
    // into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
