/*
 * Gives typed access to the activity_view_pager layout: a LinearLayout root, also exposed as
 * parentLayout, holding an action bar, a CustomViewPager and a TabLayout. inflate builds the tree
 * and hands it to bind. bind checks the action bar, the pager and the tabs in that order and
 * throws a NullPointerException naming the first one missing. The private constructor sets each
 * field once.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.CustomViewPager;
import com.veltanix.smarthome.views.CustomActionBar;

public final class ActivityViewPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  @NonNull
  public final CustomViewPager pager;

  /**
   * The root view itself, taken by a cast in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final TabLayout tabs;

  private ActivityViewPagerBinding(@NonNull LinearLayout rootView,
      @NonNull CustomActionBar actionBar, @NonNull CustomViewPager pager,
      @NonNull LinearLayout parentLayout, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.pager = pager;
    this.parentLayout = parentLayout;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar;
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.pager;
      CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast runs between the pager and tabs lookups, so a missing action bar or pager is
      // reported before a wrong root type would throw ClassCastException here.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new ActivityViewPagerBinding((LinearLayout) rootView, actionBar, pager, parentLayout,
          tabs);
    }
    // If pager and tabs are both absent, id still holds the pager id here, because the first
    // failing lookup breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
