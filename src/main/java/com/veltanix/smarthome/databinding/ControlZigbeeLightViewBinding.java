/*
 * Gives non-null typed access to a light control row: a ColorRingView, the control container, the
 * dimmer sub-layout, the icon, the name text with its enclosing names layout, the on/off buttons
 * and a state text. Both inflate methods inflate the layout and pass its root to bind, which is
 * also usable on a root inflated elsewhere. bind finds the nine required children in a fixed order
 * and turns the dimmer include into its own binding. It then either returns a complete object or
 * throws naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ColorRingView;

/**
 * A view binding for a Zigbee light control component (color ring, dimmer controls, on/off
 * buttons and state) with an Icon, and a name
 */
public final class ControlZigbeeLightViewBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootView;

  @NonNull public final ColorRingView color;

  @NonNull public final ConstraintLayout controlLayout;

  /**
   * Holds the binding made by ControlComponentDimmerBinding.bind on the view with id
   * dimmer_controls, not that view itself.
   */
  @NonNull public final ControlComponentDimmerBinding dimmerControls;

  @NonNull public final ImageView icon;

  @NonNull public final TextView name;

  @NonNull public final LinearLayout names;

  @NonNull public final ImageButton off;

  @NonNull public final ImageButton on;

  @NonNull public final TextView state;

  /**
   * Private so instances exist only once bind has found all nine views.
   */
  private ControlZigbeeLightViewBinding(
      @NonNull RelativeLayout rootView,
      @NonNull ColorRingView color,
      @NonNull ConstraintLayout controlLayout,
      @NonNull ControlComponentDimmerBinding dimmerControls,
      @NonNull ImageView icon,
      @NonNull TextView name,
      @NonNull LinearLayout names,
      @NonNull ImageButton off,
      @NonNull ImageButton on,
      @NonNull TextView state) {
    this.rootView = rootView;
    this.color = color;
    this.controlLayout = controlLayout;
    this.dimmerControls = dimmerControls;
    this.icon = icon;
    this.name = name;
    this.names = names;
    this.off = off;
    this.on = on;
    this.state = state;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlZigbeeLightViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller adds the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlZigbeeLightViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root; parent only provides
    // layout params, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.control_zigbee_light_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlZigbeeLightViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, whose id is then reported.
    int id;
    missingId:
    {
      id = R.id.color;
      ColorRingView color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.control_layout;
      ConstraintLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.dimmer_controls;
      View dimmerControls = ViewBindings.findChildViewById(rootView, id);
      if (dimmerControls == null) {
        break missingId;
      }
      // The dimmer include is wrapped right after it is found, before icon and the later views are
      // looked up.
      ControlComponentDimmerBinding binding_dimmerControls =
          ControlComponentDimmerBinding.bind(dimmerControls);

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

      id = R.id.names;
      LinearLayout names = ViewBindings.findChildViewById(rootView, id);
      if (names == null) {
        break missingId;
      }

      id = R.id.off;
      ImageButton off = ViewBindings.findChildViewById(rootView, id);
      if (off == null) {
        break missingId;
      }

      id = R.id.on;
      ImageButton on = ViewBindings.findChildViewById(rootView, id);
      if (on == null) {
        break missingId;
      }

      // state is checked last, so it is reported only when all the views before it exist.
      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ControlZigbeeLightViewBinding(
          (RelativeLayout) rootView,
          color,
          controlLayout,
          binding_dimmerControls,
          icon,
          name,
          names,
          off,
          on,
          state);
    }
    // With color and control_layout present but dimmer_controls absent, id is R.id.dimmer_controls
    // here, so the message ends with its full resource name and no nested binding is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
