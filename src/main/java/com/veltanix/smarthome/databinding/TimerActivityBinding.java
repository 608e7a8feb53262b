/*
 * Wraps the timer_activity layout, exposing its root RelativeLayout, text labels and values for
 * dates, days, months and time, three buttons, a logo, four custom timer views and two nested
 * bindings for the action bar and timer buttons. Inflation ends in bind, which walks nineteen ids
 * in a fixed order under the root, turning two of the children into their own binding objects as
 * it goes. The first absent id stops the walk and is reported by name; only when every lookup
 * succeeds is the twenty-argument constructor called, so a binding never holds a missing view.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.views.TimerDateView;
import com.veltanix.smarthome.ics1000.views.TimerDaysView;
import com.veltanix.smarthome.ics1000.views.TimerMonthsView;
import com.veltanix.smarthome.ics1000.views.TimerTimeView;

@SuppressWarnings("unused")
public final class TimerActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a nested binding made by ActionBarBinding.bind from the view with id action_bar, rather
   * than that view itself.
   */
  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final TextView datesLbl;

  @NonNull
  public final TextView datesTxt;

  @NonNull
  public final TextView daysLbl;

  @NonNull
  public final TextView daysTxt;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final Button doneBtn;

  @NonNull
  public final TextView monthsLbl;

  @NonNull
  public final TextView monthsTxt;

  @NonNull
  public final Button pauseBtn;

  /**
   * Typed as TextView, so the view with id spacer must be a TextView or subclass for bind to
   * succeed.
   */
  @NonNull
  public final TextView spacer;

  @NonNull
  public final TextView timeLbl;

  @NonNull
  public final TextView timeTxt;

  /**
   * Like actionBar, this is a nested binding, built by TimerButtonsBinding.bind from the view with
   * id timer_buttons_view.
   */
  @NonNull
  public final TimerButtonsBinding timerButtonsView;

  /**
   * The four timer views are custom classes; bind only fetches them by id and does not configure
   * them.
   */
  @NonNull
  public final TimerDateView timerDateView;

  @NonNull
  public final TimerDaysView timerDaysView;

  @NonNull
  public final TimerMonthsView timerMonthsView;

  @NonNull
  public final TimerTimeView timerTimeView;

  private TimerActivityBinding(@NonNull RelativeLayout rootView, @NonNull ActionBarBinding actionBar,
      @NonNull ImageView companyLogo, @NonNull TextView datesLbl, @NonNull TextView datesTxt,
      @NonNull TextView daysLbl, @NonNull TextView daysTxt, @NonNull Button deleteBtn,
      @NonNull Button doneBtn, @NonNull TextView monthsLbl, @NonNull TextView monthsTxt,
      @NonNull Button pauseBtn, @NonNull TextView spacer, @NonNull TextView timeLbl,
      @NonNull TextView timeTxt, @NonNull TimerButtonsBinding timerButtonsView,
      @NonNull TimerDateView timerDateView, @NonNull TimerDaysView timerDaysView,
      @NonNull TimerMonthsView timerMonthsView, @NonNull TimerTimeView timerTimeView) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.companyLogo = companyLogo;
    this.datesLbl = datesLbl;
    this.datesTxt = datesTxt;
    this.daysLbl = daysLbl;
    this.daysTxt = daysTxt;
    this.deleteBtn = deleteBtn;
    this.doneBtn = doneBtn;
    this.monthsLbl = monthsLbl;
    this.monthsTxt = monthsTxt;
    this.pauseBtn = pauseBtn;
    this.spacer = spacer;
    this.timeLbl = timeLbl;
    this.timeTxt = timeTxt;
    this.timerButtonsView = timerButtonsView;
    this.timerDateView = timerDateView;
    this.timerDaysView = timerDaysView;
    this.timerMonthsView = timerMonthsView;
    this.timerTimeView = timerTimeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the inflater returns the layout root instead of the parent, which bind
    // needs; the root is added afterwards if asked.
    View root = inflater.inflate(R.layout.timer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in place for the error message.
    int id;
    missingId: {
      id = R.id.action_bar;
      // Fetched as a plain View because it is only handed to the nested bind below, not stored.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from ActionBarBinding.bind surfaces
      // before a later missing id would be reported, and it leaves this method directly rather
      // than through the missing-id message.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = R.id.company_logo;
      ImageView companyLogo = ViewBindings.findChildViewById(rootView, id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.dates_lbl;
      TextView datesLbl = ViewBindings.findChildViewById(rootView, id);
      if (datesLbl == null) {
        break missingId;
      }

      id = R.id.dates_txt;
      TextView datesTxt = ViewBindings.findChildViewById(rootView, id);
      if (datesTxt == null) {
        break missingId;
      }

      id = R.id.days_lbl;
      TextView daysLbl = ViewBindings.findChildViewById(rootView, id);
      if (daysLbl == null) {
        break missingId;
      }

      id = R.id.days_txt;
      TextView daysTxt = ViewBindings.findChildViewById(rootView, id);
      if (daysTxt == null) {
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

      id = R.id.months_lbl;
      TextView monthsLbl = ViewBindings.findChildViewById(rootView, id);
      if (monthsLbl == null) {
        break missingId;
      }

      id = R.id.months_txt;
      TextView monthsTxt = ViewBindings.findChildViewById(rootView, id);
      if (monthsTxt == null) {
        break missingId;
      }

      id = R.id.pause_btn;
      Button pauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (pauseBtn == null) {
        break missingId;
      }

      id = R.id.spacer;
      TextView spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.time_lbl;
      TextView timeLbl = ViewBindings.findChildViewById(rootView, id);
      if (timeLbl == null) {
        break missingId;
      }

      id = R.id.time_txt;
      TextView timeTxt = ViewBindings.findChildViewById(rootView, id);
      if (timeTxt == null) {
        break missingId;
      }

      id = R.id.timer_buttons_view;
      View timerButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (timerButtonsView == null) {
        break missingId;
      }
      // Built in the middle of the walk, so an exception here comes after the fourteen ids before
      // it were found and before the four timer views are checked.
      TimerButtonsBinding binding_timerButtonsView = TimerButtonsBinding.bind(timerButtonsView);

      id = R.id.timer_date_view;
      // The found view is cast to TimerDateView on assignment, so a view of another class under
      // this id throws ClassCastException instead of the missing-id error.
      TimerDateView timerDateView = ViewBindings.findChildViewById(rootView, id);
      if (timerDateView == null) {
        break missingId;
      }

      id = R.id.timer_days_view;
      TimerDaysView timerDaysView = ViewBindings.findChildViewById(rootView, id);
      if (timerDaysView == null) {
        break missingId;
      }

      id = R.id.timer_months_view;
      TimerMonthsView timerMonthsView = ViewBindings.findChildViewById(rootView, id);
      if (timerMonthsView == null) {
        break missingId;
      }

      id = R.id.timer_time_view;
      TimerTimeView timerTimeView = ViewBindings.findChildViewById(rootView, id);
      if (timerTimeView == null) {
        break missingId;
      }

      // Passes the nested bindings, not the raw views, for actionBar and timerButtonsView; the
      // root cast fails with ClassCastException if the root is not a RelativeLayout.
      return new TimerActivityBinding((RelativeLayout) rootView, binding_actionBar, companyLogo,
          datesLbl, datesTxt, daysLbl, daysTxt, deleteBtn, doneBtn, monthsLbl, monthsTxt,
          pauseBtn, spacer, timeLbl, timeTxt, binding_timerButtonsView, timerDateView,
          timerDaysView, timerMonthsView, timerTimeView);
    }
    // Example: with days_txt and pause_btn both absent, the walk stops at days_txt, so only that
    // name appears in the message; once it is present, pause_btn is reported on the next bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
