/*
 * Groups the open, stop and close buttons, the icon and the name text of an actuator control row
 * into one object with non-null fields. Either inflate method inflates the layout and hands its
 * root to bind, which can also take a root inflated elsewhere. bind checks the five required
 * children in order and throws on the first one missing.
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
 * A view binding for a Somfy actuator control component (open/stop/close buttons) with an Icon,
 * and a name
 */
public final class ControlSomfyActuatorViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * open, stop and close are declared as ImageButtonWithCooldown; bind assigns the found views to
   * variables of that type, so a view of another class under these ids fails with
   * ClassCastException.
   */
  @NonNull
  public final ImageButtonWithCooldown close;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButtonWithCooldown open;

  @NonNull
  public final ImageButtonWithCooldown stop;

  private ControlSomfyActuatorViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButtonWithCooldown close, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull ImageButtonWithCooldown open, @NonNull ImageButtonWithCooldown stop) {
    this.rootView = rootView;
    this.close = close;
    this.icon = icon;
    this.name = name;
    this.open = open;
    this.stop = stop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlSomfyActuatorViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlSomfyActuatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, when given, only sets layout params, and attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.control_somfy_actuator_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlSomfyActuatorViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, whose id is then reported.
    int id;
    missingId: {
      // Lookup order follows the ids close, icon, name, open, stop; if both open and stop are
      // missing, id is R.id.open when the block breaks and only open is reported.
      id = R.id.close;
      ImageButtonWithCooldown close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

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

      id = R.id.open;
      ImageButtonWithCooldown open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.stop;
      ImageButtonWithCooldown stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ControlSomfyActuatorViewBinding((RelativeLayout) rootView, close, icon, name, open,
          stop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
