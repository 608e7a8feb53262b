/*
 * Gives typed access to the activity_energy_history layout: its RelativeLayout root plus twelve
 * child views, each held in a public final field. The inflate overloads build the view tree from
 * the layout resource and pass it to bind. bind looks up every required child by id and calls the
 * private constructor only when all twelve are found. Because bind throws instead of returning a
 * partial result, every field of an instance is non-null. The object holds no other state, and
 * getRoot returns the top view that a caller puts on screen.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.CustomViewPager;
import com.veltanix.smarthome.views.CustomActionBar;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class ActivityEnergyHistoryBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the same object bind received, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  @NonNull
  public final RelativeLayout dateSelectionBar;

  @NonNull
  public final TabLayout energyTypeRadioGroup;

  @NonNull
  public final RelativeLayout optionBar;

  @NonNull
  public final CustomViewPager pager;

  @NonNull
  public final ImageView selectNextDate;

  @NonNull
  public final ImageView selectPreviousDate;

  @NonNull
  public final View separator1;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView time;

  @NonNull
  public final SegmentedGroup timeSpanRadioGroup;

  @NonNull
  public final ToggleButton topicButton;

  /**
   * Only bind calls this, after it has checked each view against null, so no field can end up
   * null.
   */
  private ActivityEnergyHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomActionBar actionBar, @NonNull RelativeLayout dateSelectionBar,
      @NonNull TabLayout energyTypeRadioGroup, @NonNull RelativeLayout optionBar,
      @NonNull CustomViewPager pager, @NonNull ImageView selectNextDate,
      @NonNull ImageView selectPreviousDate, @NonNull View separator1, @NonNull TabLayout tabs,
      @NonNull TextView time, @NonNull SegmentedGroup timeSpanRadioGroup,
      @NonNull ToggleButton topicButton) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.dateSelectionBar = dateSelectionBar;
    this.energyTypeRadioGroup = energyTypeRadioGroup;
    this.optionBar = optionBar;
    this.pager = pager;
    this.selectNextDate = selectNextDate;
    this.selectPreviousDate = selectPreviousDate;
    this.separator1 = separator1;
    this.tabs = tabs;
    this.time = time;
    this.timeSpanRadioGroup = timeSpanRadioGroup;
    this.topicButton = topicButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnergyHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent: the root gets no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnergyHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; a given parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_energy_history, parent, false);
    // parent must be non-null when attachToParent is true, otherwise the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnergyHistoryBinding bind(@NonNull View rootView) {
    // Each step stores its id here before searching, so when a view turns out missing, id names
    // exactly that view for the error message.
    int id;
    // Breaking out of this labeled block is the only way to reach the error path below; completing
    // every lookup returns from inside it.
    missingId: {
      id = R.id.action_bar;
      // Lookups run in a fixed order and the first null stops the rest, so only one missing view
      // is ever reported. For example, if both pager and tabs are absent, the message names pager,
      // because pager is checked first.
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.date_selection_bar;
      RelativeLayout dateSelectionBar = ViewBindings.findChildViewById(rootView, id);
      if (dateSelectionBar == null) {
        break missingId;
      }

      id = R.id.energy_type_radio_group;
      TabLayout energyTypeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (energyTypeRadioGroup == null) {
        break missingId;
      }

      id = R.id.option_bar;
      RelativeLayout optionBar = ViewBindings.findChildViewById(rootView, id);
      if (optionBar == null) {
        break missingId;
      }

      id = R.id.pager;
      CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.select_next_date;
      ImageView selectNextDate = ViewBindings.findChildViewById(rootView, id);
      if (selectNextDate == null) {
        break missingId;
      }

      id = R.id.select_previous_date;
      ImageView selectPreviousDate = ViewBindings.findChildViewById(rootView, id);
      if (selectPreviousDate == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_span_radio_group;
      SegmentedGroup timeSpanRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeSpanRadioGroup == null) {
        break missingId;
      }

      id = R.id.topic_button;
      ToggleButton topicButton = ViewBindings.findChildViewById(rootView, id);
      if (topicButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityEnergyHistoryBinding((RelativeLayout) rootView, actionBar,
          dateSelectionBar, energyTypeRadioGroup, optionBar, pager, selectNextDate,
          selectPreviousDate, separator1, tabs, time, timeSpanRadioGroup, topicButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // which layout id was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
