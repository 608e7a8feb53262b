/*
 * Binds the timer_days_view layout: a RelativeLayout root holding seven image buttons named check1
 * to check7, the cancel, done, weekdays and weekend buttons, and three text views. bind resolves
 * all fourteen children by ID and hands them to the private constructor. It throws instead of
 * returning if any child is absent, so every public field is non-null. The two inflate overloads
 * create the view tree from the layout resource and then delegate to bind, so every route to an
 * instance passes through the same checks.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class TimerDaysViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ImageButton check1Btn;

  @NonNull
  public final ImageButton check2Btn;

  @NonNull
  public final ImageButton check3Btn;

  @NonNull
  public final ImageButton check4Btn;

  @NonNull
  public final ImageButton check5Btn;

  @NonNull
  public final ImageButton check6Btn;

  @NonNull
  public final ImageButton check7Btn;

  @NonNull
  public final Button doneBtn;

  @NonNull
  public final TextView macAddressLabel;

  /**
   * Although named spacer, it is looked up and typed as a TextView here, so the view with this ID
   * must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView spacer;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final Button weekdaysBtn;

  @NonNull
  public final Button weekendBtn;

  private TimerDaysViewBinding(@NonNull RelativeLayout rootView, @NonNull Button cancelBtn,
      @NonNull ImageButton check1Btn, @NonNull ImageButton check2Btn,
      @NonNull ImageButton check3Btn, @NonNull ImageButton check4Btn,
      @NonNull ImageButton check5Btn, @NonNull ImageButton check6Btn,
      @NonNull ImageButton check7Btn, @NonNull Button doneBtn, @NonNull TextView macAddressLabel,
      @NonNull TextView spacer, @NonNull TextView textView2, @NonNull Button weekdaysBtn,
      @NonNull Button weekendBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.check1Btn = check1Btn;
    this.check2Btn = check2Btn;
    this.check3Btn = check3Btn;
    this.check4Btn = check4Btn;
    this.check5Btn = check5Btn;
    this.check6Btn = check6Btn;
    this.check7Btn = check7Btn;
    this.doneBtn = doneBtn;
    this.macAddressLabel = macAddressLabel;
    this.spacer = spacer;
    this.textView2 = textView2;
    this.weekdaysBtn = weekdaysBtn;
    this.weekendBtn = weekendBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerDaysViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result is detached, and its root has no
    // layout parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerDaysViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the call returns the layout root rather than parent.
    // Attaching happens separately just below and requires a non-null parent.
    View root = inflater.inflate(R.layout.timer_days_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerDaysViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order, so if several children are missing, only the first in this
    // sequence is named. For example, with check3_btn and done_btn both absent, the message names
    // check3_btn.
    missingId: {
      id = R.id.cancel_btn;
      // The generic result of findChildViewById is cast to the declared type at this assignment,
      // so a view with this ID of an unrelated type raises ClassCastException rather than reaching
      // the null check.
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.check1_btn;
      ImageButton check1Btn = ViewBindings.findChildViewById(rootView, id);
      if (check1Btn == null) {
        break missingId;
      }

      id = R.id.check2_btn;
      ImageButton check2Btn = ViewBindings.findChildViewById(rootView, id);
      if (check2Btn == null) {
        break missingId;
      }

      id = R.id.check3_btn;
      ImageButton check3Btn = ViewBindings.findChildViewById(rootView, id);
      if (check3Btn == null) {
        break missingId;
      }

      id = R.id.check4_btn;
      ImageButton check4Btn = ViewBindings.findChildViewById(rootView, id);
      if (check4Btn == null) {
        break missingId;
      }

      id = R.id.check5_btn;
      ImageButton check5Btn = ViewBindings.findChildViewById(rootView, id);
      if (check5Btn == null) {
        break missingId;
      }

      id = R.id.check6_btn;
      ImageButton check6Btn = ViewBindings.findChildViewById(rootView, id);
      if (check6Btn == null) {
        break missingId;
      }

      id = R.id.check7_btn;
      ImageButton check7Btn = ViewBindings.findChildViewById(rootView, id);
      if (check7Btn == null) {
        break missingId;
      }

      id = R.id.done_btn;
      Button doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.mac_address_label;
      TextView macAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (macAddressLabel == null) {
        break missingId;
      }

      id = R.id.spacer;
      TextView spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.weekdays_btn;
      Button weekdaysBtn = ViewBindings.findChildViewById(rootView, id);
      if (weekdaysBtn == null) {
        break missingId;
      }

      id = R.id.weekend_btn;
      Button weekendBtn = ViewBindings.findChildViewById(rootView, id);
      if (weekendBtn == null) {
        break missingId;
      }

      // Reached only once all fourteen lookups succeed; the cast requires the layout root to be a
      // RelativeLayout.
      return new TimerDaysViewBinding((RelativeLayout) rootView, cancelBtn, check1Btn, check2Btn,
          check3Btn, check4Btn, check5Btn, check6Btn, check7Btn, doneBtn, macAddressLabel, spacer,
          textView2, weekdaysBtn, weekendBtn);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
