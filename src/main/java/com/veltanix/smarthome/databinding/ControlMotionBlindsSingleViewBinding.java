/*
 * Gives typed, non-null references to every view of the single motion-blind control layout: the
 * action bar, the angle label with its left and right arrow images, the angle seek bar, the
 * loading spinner, and the blind and slats sub-layouts. Both inflate methods inflate that layout
 * and end in bind, which can also be called on a root that is already inflated. bind looks up each
 * required child in a fixed order and wraps the two sub-layouts in their own binding classes. It
 * then either returns a complete binding or throws, so callers never see a partly filled one.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

/** A view binding for a control motion blind view */
public final class ControlMotionBlindsSingleViewBinding implements ViewBinding {
  /**
   * Top view of the layout, handed out by getRoot; bind casts the given root to ConstraintLayout,
   * so a root of another type fails there with ClassCastException.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CustomActionBar actionBar;

  @NonNull public final TextView angleLabel;

  @NonNull public final ImageView angleLeft;

  @NonNull public final ImageView angleRight;

  @NonNull public final SeekBar blindAngleSeekbar;

  /**
   * Not the raw included view but the binding made by passing the view with id blind_control to
   * ControlComponentMotionBlindBinding.bind; slatsControl is built the same way from
   * slats_control.
   */
  @NonNull public final ControlComponentMotionBlindBinding blindControl;

  @NonNull public final ProgressBar loadingSpinner;

  @NonNull public final ControlComponentMotionSlatsBinding slatsControl;

  /**
   * Private, so the only way to get an instance is through bind after all views have been found.
   */
  private ControlMotionBlindsSingleViewBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull CustomActionBar actionBar,
      @NonNull TextView angleLabel,
      @NonNull ImageView angleLeft,
      @NonNull ImageView angleRight,
      @NonNull SeekBar blindAngleSeekbar,
      @NonNull ControlComponentMotionBlindBinding blindControl,
      @NonNull ProgressBar loadingSpinner,
      @NonNull ControlComponentMotionSlatsBinding slatsControl) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.angleLabel = angleLabel;
    this.angleLeft = angleLeft;
    this.angleRight = angleRight;
    this.blindAngleSeekbar = blindAngleSeekbar;
    this.blindControl = blindControl;
    this.loadingSpinner = loadingSpinner;
    this.slatsControl = slatsControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlMotionBlindsSingleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlMotionBlindsSingleViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; parent is still passed so the root gets layout params suited to it, and
    // attaching, if wanted, is done by the next step.
    View root = inflater.inflate(R.layout.control_motion_blinds_single_view, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws
    // NullPointerException; the one-argument inflate never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlMotionBlindsSingleViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, whose id is then reported.
    int id;
    missingId:
    {
      id = R.id.action_bar;
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.angle_label;
      TextView angleLabel = ViewBindings.findChildViewById(rootView, id);
      if (angleLabel == null) {
        break missingId;
      }

      id = R.id.angle_left;
      ImageView angleLeft = ViewBindings.findChildViewById(rootView, id);
      if (angleLeft == null) {
        break missingId;
      }

      id = R.id.angle_right;
      ImageView angleRight = ViewBindings.findChildViewById(rootView, id);
      if (angleRight == null) {
        break missingId;
      }

      id = R.id.blind_angle_seekbar;
      SeekBar blindAngleSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (blindAngleSeekbar == null) {
        break missingId;
      }

      id = R.id.blind_control;
      View blindControl = ViewBindings.findChildViewById(rootView, id);
      if (blindControl == null) {
        break missingId;
      }
      ControlComponentMotionBlindBinding binding_blindControl =
          ControlComponentMotionBlindBinding.bind(blindControl);

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.slats_control;
      View slatsControl = ViewBindings.findChildViewById(rootView, id);
      if (slatsControl == null) {
        break missingId;
      }
      ControlComponentMotionSlatsBinding binding_slatsControl =
          ControlComponentMotionSlatsBinding.bind(slatsControl);

      return new ControlMotionBlindsSingleViewBinding(
          (ConstraintLayout) rootView,
          actionBar,
          angleLabel,
          angleLeft,
          angleRight,
          blindAngleSeekbar,
          binding_blindControl,
          loadingSpinner,
          binding_slatsControl);
    }
    // id still holds the value assigned just before the failed lookup: if angle_left is missing,
    // the block exits with id set to R.id.angle_left and the message ends with that id's full
    // resource name, such as package:id/angle_left, while angle_right and later views are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
