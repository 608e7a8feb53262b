/*
 * Binds the timer_time_buttons layout: a LinearLayout root with radio buttons named time, dawn,
 * dusk, before and after, and a RadioGroup named before_after_grp. It also holds two WheelView
 * widgets named hours and mins with their labels, plus cancel and done buttons. bind resolves all
 * twelve children by ID, throwing with the first missing ID, and only then builds the instance, so
 * every public field is non-null. The inflate overloads create the tree from the layout and then
 * call bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

import kankan.wheel.widget.WheelView;

public final class TimerTimeButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton afterBtn;

  /**
   * Bound as its own field alongside before_btn and after_btn, which are looked up from the root
   * separately, so their placement under the root does not matter to this code.
   */
  @NonNull
  public final RadioGroup beforeAfterGrp;

  @NonNull
  public final RadioButton beforeBtn;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final RadioButton dawnBtn;

  @NonNull
  public final Button doneBtn;

  @NonNull
  public final RadioButton duskBtn;

  /**
   * WheelView comes from the kankan.wheel package; the view with ID hours must be that class or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final WheelView hours;

  @NonNull
  public final TextView hoursLbl;

  @NonNull
  public final WheelView mins;

  @NonNull
  public final TextView minsLbl;

  @NonNull
  public final RadioButton timeBtn;

  private TimerTimeButtonsBinding(@NonNull LinearLayout rootView, @NonNull RadioButton afterBtn,
      @NonNull RadioGroup beforeAfterGrp, @NonNull RadioButton beforeBtn,
      @NonNull Button cancelBtn, @NonNull RadioButton dawnBtn, @NonNull Button doneBtn,
      @NonNull RadioButton duskBtn, @NonNull WheelView hours, @NonNull TextView hoursLbl,
      @NonNull WheelView mins, @NonNull TextView minsLbl, @NonNull RadioButton timeBtn) {
    this.rootView = rootView;
    this.afterBtn = afterBtn;
    this.beforeAfterGrp = beforeAfterGrp;
    this.beforeBtn = beforeBtn;
    this.cancelBtn = cancelBtn;
    this.dawnBtn = dawnBtn;
    this.doneBtn = doneBtn;
    this.duskBtn = duskBtn;
    this.hours = hours;
    this.hoursLbl = hoursLbl;
    this.mins = mins;
    this.minsLbl = minsLbl;
    this.timeBtn = timeBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerTimeButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result is detached and has no layout
    // parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerTimeButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects.
    // Attaching is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.timer_time_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerTimeButtonsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.after_btn;
      RadioButton afterBtn = ViewBindings.findChildViewById(rootView, id);
      if (afterBtn == null) {
        break missingId;
      }

      id = R.id.before_after_grp;
      RadioGroup beforeAfterGrp = ViewBindings.findChildViewById(rootView, id);
      if (beforeAfterGrp == null) {
        break missingId;
      }

      id = R.id.before_btn;
      RadioButton beforeBtn = ViewBindings.findChildViewById(rootView, id);
      if (beforeBtn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      // cancel_btn and done_btn share IDs with other timer layouts, but the search covers only
      // views under this rootView, so only this layout's buttons are found.
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.dawn_btn;
      RadioButton dawnBtn = ViewBindings.findChildViewById(rootView, id);
      if (dawnBtn == null) {
        break missingId;
      }

      id = R.id.done_btn;
      Button doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.dusk_btn;
      RadioButton duskBtn = ViewBindings.findChildViewById(rootView, id);
      if (duskBtn == null) {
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

      id = R.id.time_btn;
      RadioButton timeBtn = ViewBindings.findChildViewById(rootView, id);
      if (timeBtn == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new TimerTimeButtonsBinding((LinearLayout) rootView, afterBtn, beforeAfterGrp,
          beforeBtn, cancelBtn, dawnBtn, doneBtn, duskBtn, hours, hoursLbl, mins, minsLbl, timeBtn);
    }
    // getResourceName maps the saved id to its full resource name, such as one ending in
    // id/time_btn, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
