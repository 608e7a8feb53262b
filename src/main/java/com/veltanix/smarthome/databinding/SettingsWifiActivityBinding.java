/*
 * Wraps the Wi-Fi settings screen layout, giving typed access to its action bar, two text views, a
 * linear progress indicator and a RecyclerView. Both inflate overloads end in bind, which looks up
 * the five children in a fixed order and stops at the first absent one, so every returned instance
 * has all five fields set.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

public final class SettingsWifiActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  @NonNull
  public final TextView availableWifiText;

  @NonNull
  public final TextView currentConnectionText;

  /**
   * This is a Material LinearProgressIndicator, not a framework ProgressBar; a plain ProgressBar
   * at R.id.progress_bar makes bind fail with ClassCastException.
   */
  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private SettingsWifiActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomActionBar actionBar, @NonNull TextView availableWifiText,
      @NonNull TextView currentConnectionText, @NonNull LinearProgressIndicator progressBar,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.availableWifiText = availableWifiText;
    this.currentConnectionText = currentConnectionText;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsWifiActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsWifiActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root rather than parent,
    // which the ConstraintLayout cast in bind relies on.
    View root = inflater.inflate(R.layout.settings_wifi_activity, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsWifiActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the error path below; reaching the return
    // means all five views were found.
    missingId: {
      id = R.id.action_bar;
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.availableWifiText;
      TextView availableWifiText = ViewBindings.findChildViewById(rootView, id);
      if (availableWifiText == null) {
        break missingId;
      }

      id = R.id.currentConnectionText;
      TextView currentConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (currentConnectionText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here
      // even when every child was found.
      return new SettingsWifiActivityBinding((ConstraintLayout) rootView, actionBar,
          availableWifiText, currentConnectionText, progressBar, recyclerView);
    }
    // Example: with both currentConnectionText and recyclerView absent, id holds
    // R.id.currentConnectionText, because that lookup runs first, and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
