/*
 * Binds the single motion-blind control layout, whose root must be a ConstraintLayout, to typed
 * references for the blind drawing view and the bottom button and label. Callers either go through
 * one of the two inflate overloads, both of which end in bind, or call bind directly on an
 * existing view. bind checks the three IDs in declaration order and stops at the first one it
 * cannot find.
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

public final class ControlComponentMotionBlindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DrawBlindView blindDrawer;

  @NonNull
  public final ImageButton bottomButton;

  @NonNull
  public final TextView bottomLabel;

  private ControlComponentMotionBlindBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawBlindView blindDrawer, @NonNull ImageButton bottomButton,
      @NonNull TextView bottomLabel) {
    this.rootView = rootView;
    this.blindDrawer = blindDrawer;
    this.bottomButton = bottomButton;
    this.bottomLabel = bottomLabel;
  }

  /**
   * Returns the same root instance that bind received, typed as ConstraintLayout. If the root is
   * of another type, the cast in bind throws ClassCastException rather than the missing-view
   * exception.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlComponentMotionBlindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlComponentMotionBlindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.control_component_motion_blind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlComponentMotionBlindBinding bind(@NonNull View rootView) {
    int id;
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

      return new ControlComponentMotionBlindBinding((ConstraintLayout) rootView, blindDrawer,
          bottomButton, bottomLabel);
    }
    // Only a break reaches this line, so id is the resource ID of the lookup that returned null.
    // getResourceName turns that ID into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
