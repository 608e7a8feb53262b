/*
 * Binds the delay_time_view layout, whose LinearLayout root holds four WheelView pickers (days,
 * hours, mins, secs), three TextViews, and cancel, done and random buttons. inflate creates the
 * tree and hands it to bind, which resolves all ten children by id. bind returns a complete
 * instance only when every id is found. Otherwise it throws NullPointerException naming the first
 * absent id in alphabetical order.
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

public final class DelayTimeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  /**
   * days, hours, mins and secs are kankan.wheel WheelView instances. The typed assignments in bind
   * cast to that class, so a layout that uses another widget for any of them fails with
   * ClassCastException.
   */
  @NonNull
  public final WheelView days;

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

  @NonNull
  public final Button randomBtn;

  /**
   * seconds is a TextView, while secs is the WheelView. The picker is reached only through secs.
   */
  @NonNull
  public final TextView seconds;

  @NonNull
  public final WheelView secs;

  private DelayTimeViewBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull WheelView days, @NonNull Button doneBtn, @NonNull WheelView hours,
      @NonNull TextView hoursLbl, @NonNull WheelView mins, @NonNull TextView minsLbl,
      @NonNull Button randomBtn, @NonNull TextView seconds, @NonNull WheelView secs) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.days = days;
    this.doneBtn = doneBtn;
    this.hours = hours;
    this.hoursLbl = hoursLbl;
    this.mins = mins;
    this.minsLbl = minsLbl;
    this.randomBtn = randomBtn;
    this.seconds = seconds;
    this.secs = secs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DelayTimeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_* attributes unapplied and the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DelayTimeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView, so the parent only supplies layout parameters.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.delay_time_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DelayTimeViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block when its view is missing; id then names the missing view.
    int id;
    missingId: {
      // Ids are checked alphabetically: cancel_btn, days, done_btn, hours and so on. For example,
      // if days and secs are both absent, the message names days.
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.days;
      WheelView days = ViewBindings.findChildViewById(rootView, id);
      if (days == null) {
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

      id = R.id.random_btn;
      Button randomBtn = ViewBindings.findChildViewById(rootView, id);
      if (randomBtn == null) {
        break missingId;
      }

      id = R.id.seconds;
      TextView seconds = ViewBindings.findChildViewById(rootView, id);
      if (seconds == null) {
        break missingId;
      }

      id = R.id.secs;
      WheelView secs = ViewBindings.findChildViewById(rootView, id);
      if (secs == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups pass. A root that is not a LinearLayout fails
      // here with ClassCastException.
      return new DelayTimeViewBinding((LinearLayout) rootView, cancelBtn, days, doneBtn, hours,
          hoursLbl, mins, minsLbl, randomBtn, seconds, secs);
    }
    // For example, if every id through random_btn resolves but seconds does not, id is
    // R.id.seconds and the message ends with id/seconds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
