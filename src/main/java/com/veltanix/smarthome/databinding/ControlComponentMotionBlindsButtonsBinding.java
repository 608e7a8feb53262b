/*
 * Binds the motion-blind button row layout: two cooldown image buttons, favorite and stop, plus a
 * center Guideline, under a ConstraintLayout root. The static inflate overloads create the view
 * tree from the layout resource and delegate to bind. bind resolves the three IDs one after
 * another and returns a binding only when all of them are present.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

public final class ControlComponentMotionBlindsButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButtonWithCooldown favoriteButton;

  /**
   * bind requires the Guideline to be present like any other child. Removing it from the layout
   * therefore makes bind throw, even though nothing here does more with it than store it.
   */
  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageButtonWithCooldown stopButton;

  private ControlComponentMotionBlindsButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButtonWithCooldown favoriteButton, @NonNull Guideline guidelineCenter,
      @NonNull ImageButtonWithCooldown stopButton) {
    this.rootView = rootView;
    this.favoriteButton = favoriteButton;
    this.guidelineCenter = guidelineCenter;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlComponentMotionBlindsButtonsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, which leaves the caller to add getRoot() to a
    // hierarchy. Because there is no parent, the layout params of the XML root are not resolved
    // against anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlComponentMotionBlindsButtonsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.control_component_motion_blinds_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlComponentMotionBlindsButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.favorite_button;
      ImageButtonWithCooldown favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.guideline_center;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.stop_button;
      ImageButtonWithCooldown stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      return new ControlComponentMotionBlindsButtonsBinding((ConstraintLayout) rootView,
          favoriteButton, guidelineCenter, stopButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
