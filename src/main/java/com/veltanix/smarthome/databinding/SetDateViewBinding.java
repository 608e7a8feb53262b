/*
 * Wraps the set_date_view layout: a LinearLayout root holding three WheelView pickers for date,
 * months and years, two labels and four buttons (cancel, delete, done, forever). inflate creates
 * the tree and passes it to bind. bind looks up all nine children by id and builds the binding
 * only when every one is found; otherwise it throws, naming the first missing id. Callers then
 * read the public fields directly.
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

public final class SetDateViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once in the private constructor, so a binding always points
   * at the views found during bind.
   */
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final WheelView date;

  @NonNull
  public final TextView dateLbl;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final Button doneBtn;

  @NonNull
  public final Button foreverBtn;

  @NonNull
  public final WheelView months;

  @NonNull
  public final TextView monthsLbl;

  @NonNull
  public final WheelView years;

  private SetDateViewBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull WheelView date, @NonNull TextView dateLbl, @NonNull Button deleteBtn,
      @NonNull Button doneBtn, @NonNull Button foreverBtn, @NonNull WheelView months,
      @NonNull TextView monthsLbl, @NonNull WheelView years) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.date = date;
    this.dateLbl = dateLbl;
    this.deleteBtn = deleteBtn;
    this.doneBtn = doneBtn;
    this.foreverBtn = foreverBtn;
    this.months = months;
    this.monthsLbl = monthsLbl;
    this.years = years;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetDateViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetDateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false while still passing parent lets the parent decide layout params;
    // the add below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.set_date_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetDateViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookups follow the order of the checks below; if both delete_btn and years were
      // missing, the message would name delete_btn because it is checked first.
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.date;
      WheelView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.date_lbl;
      TextView dateLbl = ViewBindings.findChildViewById(rootView, id);
      if (dateLbl == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.done_btn;
      Button doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.forever_btn;
      Button foreverBtn = ViewBindings.findChildViewById(rootView, id);
      if (foreverBtn == null) {
        break missingId;
      }

      id = R.id.months;
      WheelView months = ViewBindings.findChildViewById(rootView, id);
      if (months == null) {
        break missingId;
      }

      id = R.id.months_lbl;
      TextView monthsLbl = ViewBindings.findChildViewById(rootView, id);
      if (monthsLbl == null) {
        break missingId;
      }

      id = R.id.years;
      WheelView years = ViewBindings.findChildViewById(rootView, id);
      if (years == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new SetDateViewBinding((LinearLayout) rootView, cancelBtn, date, dateLbl, deleteBtn,
          doneBtn, foreverBtn, months, monthsLbl, years);
    }
    // getResourceName turns the failing int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
