/*
 * Exposes the seventeen required children of the multi_purpose_sensor_view layout, rooted at a
 * RelativeLayout, as public final typed fields, among them a BatteryView, value text views and
 * refresh buttons. The inflate overloads build the tree and pass it to bind, which checks each
 * child in turn and builds the holder only once all are found. The first absent id aborts with a
 * NullPointerException naming it. The holder has no setters and no other state, so it stays tied
 * to the one tree it was bound to.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.BatteryView;

public final class MultiPurposeSensorViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alarm1;

  @NonNull
  public final BatteryView batteryIcon;

  /**
   * control_layout, control_layout1 and control_layout2 are each checked on their own, so all
   * three must exist as LinearLayouts.
   */
  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final LinearLayout controlLayout1;

  @NonNull
  public final LinearLayout controlLayout2;

  @NonNull
  public final ImageButton humidityRefreshButton;

  @NonNull
  public final TextView humidityValue;

  @NonNull
  public final ImageView icon;

  /**
   * A nested RelativeLayout with id layout; the root, also a RelativeLayout, is reached through
   * getRoot instead.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout names;

  @NonNull
  public final TextView state;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final ImageView tamper;

  @NonNull
  public final ImageButton temperatureRefreshButton;

  @NonNull
  public final TextView temperatureValue;

  @NonNull
  public final ImageView trouble;

  /**
   * Takes the root and the 17 children in the same order bind finds them; being private, it is
   * only reached once every lookup has returned non-null.
   */
  private MultiPurposeSensorViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alarm1,
      @NonNull BatteryView batteryIcon, @NonNull LinearLayout controlLayout,
      @NonNull LinearLayout controlLayout1, @NonNull LinearLayout controlLayout2,
      @NonNull ImageButton humidityRefreshButton, @NonNull TextView humidityValue,
      @NonNull ImageView icon, @NonNull RelativeLayout layout, @NonNull TextView name,
      @NonNull LinearLayout names, @NonNull TextView state, @NonNull LinearLayout statusLayout,
      @NonNull ImageView tamper, @NonNull ImageButton temperatureRefreshButton,
      @NonNull TextView temperatureValue, @NonNull ImageView trouble) {
    this.rootView = rootView;
    this.alarm1 = alarm1;
    this.batteryIcon = batteryIcon;
    this.controlLayout = controlLayout;
    this.controlLayout1 = controlLayout1;
    this.controlLayout2 = controlLayout2;
    this.humidityRefreshButton = humidityRefreshButton;
    this.humidityValue = humidityValue;
    this.icon = icon;
    this.layout = layout;
    this.name = name;
    this.names = names;
    this.state = state;
    this.statusLayout = statusLayout;
    this.tamper = tamper;
    this.temperatureRefreshButton = temperatureRefreshButton;
    this.temperatureValue = temperatureValue;
    this.trouble = trouble;
  }

  /**
   * Returns the RelativeLayout the holder was bound to; after inflate with attachToParent true it
   * is already a child of parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiPurposeSensorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiPurposeSensorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies the layout params that apply to the root while attachToRoot stays
    // false; addView below then attaches it, so bind gets the same root either way.
    View root = inflater.inflate(R.layout.multi_purpose_sensor_view, parent, false);
    // Passing true with a null parent throws NullPointerException at addView, before any binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiPurposeSensorViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Order matters for reporting: a layout missing both tamper and trouble fails on tamper, and
      // trouble is never looked up.
      id = R.id.alarm1;
      ImageView alarm1 = ViewBindings.findChildViewById(rootView, R.id.alarm1);
      if (alarm1 == null) {
        break missingId;
      }

      id = R.id.battery_icon;
      // Assigned through the generic lookup, so the view under battery_icon must be a BatteryView
      // or a subclass, or ClassCastException is thrown.
      BatteryView batteryIcon = ViewBindings.findChildViewById(rootView, R.id.battery_icon);
      if (batteryIcon == null) {
        break missingId;
      }

      id = R.id.control_layout;
      LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, R.id.control_layout);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.control_layout1;
      LinearLayout controlLayout1 = ViewBindings.findChildViewById(rootView, R.id.control_layout1);
      if (controlLayout1 == null) {
        break missingId;
      }

      id = R.id.control_layout2;
      LinearLayout controlLayout2 = ViewBindings.findChildViewById(rootView, R.id.control_layout2);
      if (controlLayout2 == null) {
        break missingId;
      }

      id = R.id.humidity_refresh_button;
      ImageButton humidityRefreshButton = ViewBindings.findChildViewById(rootView, R.id.humidity_refresh_button);
      if (humidityRefreshButton == null) {
        break missingId;
      }

      id = R.id.humidity_value;
      TextView humidityValue = ViewBindings.findChildViewById(rootView, R.id.humidity_value);
      if (humidityValue == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.layout;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, R.id.layout);
      if (layout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
      if (name == null) {
        break missingId;
      }

      id = R.id.names;
      LinearLayout names = ViewBindings.findChildViewById(rootView, R.id.names);
      if (names == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, R.id.state);
      if (state == null) {
        break missingId;
      }

      id = R.id.status_layout;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, R.id.status_layout);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.tamper;
      ImageView tamper = ViewBindings.findChildViewById(rootView, R.id.tamper);
      if (tamper == null) {
        break missingId;
      }

      id = R.id.temperature_refresh_button;
      ImageButton temperatureRefreshButton = ViewBindings.findChildViewById(rootView, R.id.temperature_refresh_button);
      if (temperatureRefreshButton == null) {
        break missingId;
      }

      id = R.id.temperature_value;
      TextView temperatureValue = ViewBindings.findChildViewById(rootView, R.id.temperature_value);
      if (temperatureValue == null) {
        break missingId;
      }

      id = R.id.trouble;
      ImageView trouble = ViewBindings.findChildViewById(rootView, R.id.trouble);
      if (trouble == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a RelativeLayout
      // and also lacks a child reports the missing id first.
      return new MultiPurposeSensorViewBinding((RelativeLayout) rootView, alarm1, batteryIcon,
          controlLayout, controlLayout1, controlLayout2, humidityRefreshButton, humidityValue,
          icon, layout, name, names, state, statusLayout, tamper, temperatureRefreshButton,
          temperatureValue, trouble);
    }
    // id still holds the value set just before the failing lookup, for example temperature_value
    // when only that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
