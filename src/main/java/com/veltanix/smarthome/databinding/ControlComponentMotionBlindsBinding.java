/*
 * Binds the two-direction blind control layout: a blind drawing view, top and bottom buttons with
 * labels, and a center button, all under a ConstraintLayout root. inflate builds the view tree
 * from the layout resource and hands it to bind. bind resolves six IDs in a fixed order and
 * constructs the binding only when all six resolve, so every public field of a returned instance
 * is non-null.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.DrawBlindView;

public final class ControlComponentMotionBlindsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DrawBlindView blindDrawer;

  @NonNull
  public final ImageButton bottomButton;

  @NonNull
  public final TextView bottomLabel;

  @NonNull
  public final ImageButton centerButton;

  @NonNull
  public final ImageButton topButton;

  @NonNull
  public final TextView topLabel;

  /**
   * Private, so instances come only from bind, which makes sure each argument was found under
   * rootView before this runs.
   */
  private ControlComponentMotionBlindsBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawBlindView blindDrawer, @NonNull ImageButton bottomButton,
      @NonNull TextView bottomLabel, @NonNull ImageButton centerButton,
      @NonNull ImageButton topButton, @NonNull TextView topLabel) {
    this.rootView = rootView;
    this.blindDrawer = blindDrawer;
    this.bottomButton = bottomButton;
    this.bottomLabel = bottomLabel;
    this.centerButton = centerButton;
    this.topButton = topButton;
    this.topLabel = topLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlComponentMotionBlindsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlComponentMotionBlindsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters. Adding the view is left to
    // the explicit addView, so it happens after inflation and only when the caller asks for it.
    View root = inflater.inflate(R.layout.control_component_motion_blinds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlComponentMotionBlindsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before its lookup, so when a step fails and breaks out, the
    // exception names exactly that view. For example, if both bottom views are present but
    // center_button is absent, the message names center_button and top_button is never searched.
    missingId: {
      id = R.id.blind_drawer;
      DrawBlindView blindDrawer = ViewBindings.findChildViewById(rootView, id);
      if (blindDrawer == null) {
        break missingId;
      }

      id = R.id.bottom_button;
      ImageButton bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.bottom_label;
      TextView bottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (bottomLabel == null) {
        break missingId;
      }

      id = R.id.center_button;
      ImageButton centerButton = ViewBindings.findChildViewById(rootView, id);
      if (centerButton == null) {
        break missingId;
      }

      id = R.id.top_button;
      ImageButton topButton = ViewBindings.findChildViewById(rootView, id);
      if (topButton == null) {
        break missingId;
      }

      id = R.id.top_label;
      TextView topLabel = ViewBindings.findChildViewById(rootView, id);
      if (topLabel == null) {
        break missingId;
      }

      return new ControlComponentMotionBlindsBinding((ConstraintLayout) rootView, blindDrawer,
          bottomButton, bottomLabel, centerButton, topButton, topLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
