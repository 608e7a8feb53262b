/*
 * Binds the views of the add-network layout: an action bar, two EditText fields, a progress
 * indicator and a button. An instance comes from either inflate method or from bind on a tree that
 * is already inflated. Both inflate paths end in bind, which is the only caller of the private
 * constructor. bind looks up every required id and throws if one is absent, so a binding it
 * returns holds no null field.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

public final class SettingsWifiAddNetworkActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  @NonNull
  public final EditText passwordValue;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final EditText ssidValue;

  @NonNull
  public final Button wifiConnectButton;

  private SettingsWifiAddNetworkActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomActionBar actionBar, @NonNull EditText passwordValue,
      @NonNull LinearProgressIndicator progressBar, @NonNull EditText ssidValue,
      @NonNull Button wifiConnectButton) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.passwordValue = passwordValue;
    this.progressBar = progressBar;
    this.ssidValue = ssidValue;
    this.wifiConnectButton = wifiConnectButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsWifiAddNetworkActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsWifiAddNetworkActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens separately, afterwards, so that the value bound is the inflated root itself rather
    // than the parent.
    View root = inflater.inflate(R.layout.settings_wifi_add_network_activity, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsWifiAddNetworkActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out of this block while id still holds the id that was not found, so
    // the code after the block can name it. Reaching the return means all five lookups succeeded.
    missingId: {
      id = R.id.action_bar;
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.passwordValue;
      EditText passwordValue = ViewBindings.findChildViewById(rootView, id);
      if (passwordValue == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ssidValue;
      EditText ssidValue = ViewBindings.findChildViewById(rootView, id);
      if (ssidValue == null) {
        break missingId;
      }

      id = R.id.wifi_connect_button;
      Button wifiConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (wifiConnectButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new SettingsWifiAddNetworkActivityBinding((ConstraintLayout) rootView, actionBar,
          passwordValue, progressBar, ssidValue, wifiConnectButton);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view.
    // For example, a missing connect button is reported under its wifi_connect_button entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
