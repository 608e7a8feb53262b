/*
 * Holds the icon, name text and on/off buttons of a switch control row as non-null fields.
 * Inflation through either inflate method ends in bind, which also accepts an already inflated
 * root. bind finds the four required children in order and throws on the first missing one instead
 * of returning a partial binding.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

/**
 * A view binding for a switch control component (on/off buttons) with an Icon, and a name
 */
public final class ControlSwitchViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  /**
   * off and on are typed ImageButtonWithCooldown; a view of another class under these ids fails
   * with ClassCastException when bind assigns it.
   */
  @NonNull
  public final ImageButtonWithCooldown off;

  @NonNull
  public final ImageButtonWithCooldown on;

  private ControlSwitchViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull ImageButtonWithCooldown off,
      @NonNull ImageButtonWithCooldown on) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.off = off;
    this.on = on;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlSwitchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root; parent only shapes
    // layout params, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.control_switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlSwitchViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, whose id is then reported.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.off;
      ImageButtonWithCooldown off = ViewBindings.findChildViewById(rootView, id);
      if (off == null) {
        break missingId;
      }

      id = R.id.on;
      ImageButtonWithCooldown on = ViewBindings.findChildViewById(rootView, id);
      if (on == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException after
      // every lookup has passed.
      return new ControlSwitchViewBinding((RelativeLayout) rootView, icon, name, off, on);
    }
    // A layout missing only name stops with id equal to R.id.name, so the message names that id
    // and off and on are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
