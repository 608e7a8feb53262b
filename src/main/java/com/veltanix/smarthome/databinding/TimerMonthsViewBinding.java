/*
 * Binds the timer_months_view layout: a RelativeLayout root with twelve image buttons named check1
 * to check12, and buttons named all, autumn, spring, summer, winter, cancel and done. It also
 * holds a LinearLayout named season_btns, three text views and one plain View. bind finds all
 * twenty-four children by ID and passes them to the private constructor, or throws naming the
 * first missing one, so an instance always has every field set. Both inflate overloads build the
 * view tree from the layout and then go through bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

public final class TimerMonthsViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button allBtn;

  @NonNull
  public final Button autumnBtn;

  @NonNull
  public final Button cancelBtn;

  /**
   * check10 to check12 come before check1 here and in bind because the order follows the
   * characters of the ID names: check10_btn precedes check1_btn, since '0' comes before '_'. This
   * order decides which ID is reported when several are missing.
   */
  @NonNull
  public final ImageButton check10Btn;

  @NonNull
  public final ImageButton check11Btn;

  @NonNull
  public final ImageButton check12Btn;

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
  public final ImageButton check8Btn;

  @NonNull
  public final ImageButton check9Btn;

  @NonNull
  public final Button doneBtn;

  @NonNull
  public final TextView macAddressLabel;

  /**
   * The season buttons are looked up from the root by their own IDs, not through this field, so
   * this code does not depend on where they sit under the root.
   */
  @NonNull
  public final LinearLayout seasonBtns;

  /**
   * Typed as a plain View, so a view of any type with this ID passes the lookup, unlike spacer2,
   * which must be a TextView.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final TextView spacer2;

  @NonNull
  public final Button springBtn;

  @NonNull
  public final Button summerBtn;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final Button winterBtn;

  private TimerMonthsViewBinding(@NonNull RelativeLayout rootView, @NonNull Button allBtn,
      @NonNull Button autumnBtn, @NonNull Button cancelBtn, @NonNull ImageButton check10Btn,
      @NonNull ImageButton check11Btn, @NonNull ImageButton check12Btn,
      @NonNull ImageButton check1Btn, @NonNull ImageButton check2Btn,
      @NonNull ImageButton check3Btn, @NonNull ImageButton check4Btn,
      @NonNull ImageButton check5Btn, @NonNull ImageButton check6Btn,
      @NonNull ImageButton check7Btn, @NonNull ImageButton check8Btn,
      @NonNull ImageButton check9Btn, @NonNull Button doneBtn, @NonNull TextView macAddressLabel,
      @NonNull LinearLayout seasonBtns, @NonNull View spacer, @NonNull TextView spacer2,
      @NonNull Button springBtn, @NonNull Button summerBtn, @NonNull TextView textView2,
      @NonNull Button winterBtn) {
    this.rootView = rootView;
    this.allBtn = allBtn;
    this.autumnBtn = autumnBtn;
    this.cancelBtn = cancelBtn;
    this.check10Btn = check10Btn;
    this.check11Btn = check11Btn;
    this.check12Btn = check12Btn;
    this.check1Btn = check1Btn;
    this.check2Btn = check2Btn;
    this.check3Btn = check3Btn;
    this.check4Btn = check4Btn;
    this.check5Btn = check5Btn;
    this.check6Btn = check6Btn;
    this.check7Btn = check7Btn;
    this.check8Btn = check8Btn;
    this.check9Btn = check9Btn;
    this.doneBtn = doneBtn;
    this.macAddressLabel = macAddressLabel;
    this.seasonBtns = seasonBtns;
    this.spacer = spacer;
    this.spacer2 = spacer2;
    this.springBtn = springBtn;
    this.summerBtn = summerBtn;
    this.textView2 = textView2;
    this.winterBtn = winterBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that was passed to bind, typed narrowly so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static TimerMonthsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view is detached and gets no layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerMonthsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent shape the root's layout parameters while
    // the call still returns the layout root for bind. parent must be non-null when attachToParent
    // is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.timer_months_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerMonthsViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // With twenty-four lookups in sequence, a layout lacking several IDs only ever reports the
    // earliest in this order. For example, with check5_btn and season_btns both absent, the
    // message names check5_btn and season_btns is never checked.
    missingId: {
      id = R.id.all_btn;
      // The generic result is cast to Button at this assignment, so a view of another type under
      // this ID throws ClassCastException before the null check.
      Button allBtn = ViewBindings.findChildViewById(rootView, id);
      if (allBtn == null) {
        break missingId;
      }

      id = R.id.autumn_btn;
      Button autumnBtn = ViewBindings.findChildViewById(rootView, id);
      if (autumnBtn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.check10_btn;
      ImageButton check10Btn = ViewBindings.findChildViewById(rootView, id);
      if (check10Btn == null) {
        break missingId;
      }

      id = R.id.check11_btn;
      ImageButton check11Btn = ViewBindings.findChildViewById(rootView, id);
      if (check11Btn == null) {
        break missingId;
      }

      id = R.id.check12_btn;
      ImageButton check12Btn = ViewBindings.findChildViewById(rootView, id);
      if (check12Btn == null) {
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

      id = R.id.check8_btn;
      ImageButton check8Btn = ViewBindings.findChildViewById(rootView, id);
      if (check8Btn == null) {
        break missingId;
      }

      id = R.id.check9_btn;
      ImageButton check9Btn = ViewBindings.findChildViewById(rootView, id);
      if (check9Btn == null) {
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

      id = R.id.season_btns;
      LinearLayout seasonBtns = ViewBindings.findChildViewById(rootView, id);
      if (seasonBtns == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.spacer2;
      TextView spacer2 = ViewBindings.findChildViewById(rootView, id);
      if (spacer2 == null) {
        break missingId;
      }

      id = R.id.spring_btn;
      Button springBtn = ViewBindings.findChildViewById(rootView, id);
      if (springBtn == null) {
        break missingId;
      }

      id = R.id.summer_btn;
      Button summerBtn = ViewBindings.findChildViewById(rootView, id);
      if (summerBtn == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // winter_btn is the last lookup, so its name appears in the message only when every earlier
      // child was found.
      id = R.id.winter_btn;
      Button winterBtn = ViewBindings.findChildViewById(rootView, id);
      if (winterBtn == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block; the cast needs the root to be a
      // RelativeLayout, otherwise ClassCastException is thrown.
      return new TimerMonthsViewBinding((RelativeLayout) rootView, allBtn, autumnBtn, cancelBtn,
          check10Btn, check11Btn, check12Btn, check1Btn, check2Btn, check3Btn, check4Btn, check5Btn,
          check6Btn, check7Btn, check8Btn, check9Btn, doneBtn, macAddressLabel, seasonBtns, spacer,
          spacer2, springBtn, summerBtn, textView2, winterBtn);
    }
    // The exception text is "Missing required view with ID: " followed by the resource name, for
    // example com.veltanix.smarthome:id/winter_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
