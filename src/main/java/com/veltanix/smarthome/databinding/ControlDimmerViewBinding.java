/*
 * Binds the dimmer row layout: a RelativeLayout holding an icon, a name label, on and off cooldown
 * buttons, an on/off container and an included dimmer block. bind resolves the included block
 * first and wraps it with ControlComponentDimmerBinding.bind, so the slider and percent text are
 * reached through dimmerControls rather than as direct fields. The remaining five IDs are then
 * checked in order. A missing view, inner or outer, ends bind with an exception, and a successful
 * call yields a binding whose fields are all non-null.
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

public final class ControlDimmerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding rather than a View. It gives access to dimmerControls.dimmerSlider and
   * dimmerControls.percent, and dimmerControls.getRoot() is the included view.
   */
  @NonNull
  public final ControlComponentDimmerBinding dimmerControls;

  @NonNull
  public final RelativeLayout dimmerOnOffLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButtonWithCooldown off;

  @NonNull
  public final ImageButtonWithCooldown on;

  private ControlDimmerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ControlComponentDimmerBinding dimmerControls,
      @NonNull RelativeLayout dimmerOnOffLayout, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull ImageButtonWithCooldown off, @NonNull ImageButtonWithCooldown on) {
    this.rootView = rootView;
    this.dimmerControls = dimmerControls;
    this.dimmerOnOffLayout = dimmerOnOffLayout;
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
  public static ControlDimmerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlDimmerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.control_dimmer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlDimmerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dimmer_controls;
      View dimmerControls = ViewBindings.findChildViewById(rootView, id);
      if (dimmerControls == null) {
        break missingId;
      }
      // The nested bind throws on its own, naming the inner ID, if the included view lacks
      // dimmer_slider or percent. This happens before any of the outer IDs below are checked. The
      // nested bind also requires the included view to be a RelativeLayout.
      ControlComponentDimmerBinding binding_dimmerControls = ControlComponentDimmerBinding.bind(dimmerControls);

      id = R.id.dimmer_on_off_layout;
      RelativeLayout dimmerOnOffLayout = ViewBindings.findChildViewById(rootView, id);
      if (dimmerOnOffLayout == null) {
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

      return new ControlDimmerViewBinding((RelativeLayout) rootView, binding_dimmerControls,
          dimmerOnOffLayout, icon, name, off, on);
    }
    // id is dimmer_controls only when the included view itself is absent. A failure inside the
    // included view throws from the nested bind and never reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
