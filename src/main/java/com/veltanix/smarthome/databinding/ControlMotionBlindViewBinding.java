/*
 * Binds a motion-blind row layout under a RelativeLayout root: a BatteryView, an image button held
 * as control, an icon and a name label. inflate builds the view tree without attaching it,
 * optionally adds it to the parent, and then calls bind. bind resolves the four IDs in order and
 * throws, naming the first one it cannot find.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.BatteryView;

public final class ControlMotionBlindViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as BatteryView, so the view under battery_icon_blinds must be that class or a subclass.
   * Otherwise the assignment from the generic lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final BatteryView batteryIconBlinds;

  @NonNull
  public final ImageButton control;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private ControlMotionBlindViewBinding(@NonNull RelativeLayout rootView,
      @NonNull BatteryView batteryIconBlinds, @NonNull ImageButton control,
      @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.batteryIconBlinds = batteryIconBlinds;
    this.control = control;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlMotionBlindViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlMotionBlindViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.control_motion_blind_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlMotionBlindViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.battery_icon_blinds;
      BatteryView batteryIconBlinds = ViewBindings.findChildViewById(rootView, id);
      if (batteryIconBlinds == null) {
        break missingId;
      }

      id = R.id.control;
      ImageButton control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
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

      return new ControlMotionBlindViewBinding((RelativeLayout) rootView, batteryIconBlinds,
          control, icon, name);
    }
    // Reaching this line means a break occurred. When nothing breaks, the return inside the block
    // exits first, so a fully bound layout never throws.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
