/*
 * Gives typed, non-null references to the views of the motion-blind control layout that has no
 * action bar: the angle label and its two arrow images, the angle seek bar, a loading container,
 * and the blind and slats sub-layouts. Callers either inflate the layout through one of the
 * inflate methods or pass an existing root to bind. Every path ends in bind, which checks each
 * required child in a fixed order and throws on the first one missing rather than returning a
 * partial binding.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/** A view binding for a control motion blind view without an action bar */
public final class ControlMotionBlindsSingleViewNoActionBarBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final TextView angleLabel;

  @NonNull public final ImageView angleLeft;

  @NonNull public final ImageView angleRight;

  @NonNull public final SeekBar blindAngleSeekbar;

  @NonNull public final ControlComponentMotionBlindBinding blindControl;

  /**
   * In this layout the view with id loading_spinner is a LinearLayout, unlike the ProgressBar
   * under the same id in the action-bar variant, so code shared between the two bindings cannot
   * treat this field as a progress bar.
   */
  @NonNull public final LinearLayout loadingSpinner;

  @NonNull public final ControlComponentMotionSlatsBinding slatsControl;

  private ControlMotionBlindsSingleViewNoActionBarBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView angleLabel,
      @NonNull ImageView angleLeft,
      @NonNull ImageView angleRight,
      @NonNull SeekBar blindAngleSeekbar,
      @NonNull ControlComponentMotionBlindBinding blindControl,
      @NonNull LinearLayout loadingSpinner,
      @NonNull ControlComponentMotionSlatsBinding slatsControl) {
    this.rootView = rootView;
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
  public static ControlMotionBlindsSingleViewNoActionBarBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root has no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlMotionBlindsSingleViewNoActionBarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the false argument makes it return the
    // layout root itself, and the parent only supplies layout params.
    View root =
        inflater.inflate(R.layout.control_motion_blinds_single_view_no_action_bar, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlMotionBlindsSingleViewNoActionBarBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, whose id is then reported.
    int id;
    missingId:
    {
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
      // The included view found under blind_control is turned into its own binding here, and the
      // same happens for slats_control below, so the fields expose those bindings instead of bare
      // views.
      ControlComponentMotionBlindBinding binding_blindControl =
          ControlComponentMotionBlindBinding.bind(blindControl);

      id = R.id.loading_spinner;
      LinearLayout loadingSpinner = ViewBindings.findChildViewById(rootView, id);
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

      // The root must be a ConstraintLayout; any other root type makes this cast throw
      // ClassCastException after all lookups have succeeded.
      return new ControlMotionBlindsSingleViewNoActionBarBinding(
          (ConstraintLayout) rootView,
          angleLabel,
          angleLeft,
          angleRight,
          blindAngleSeekbar,
          binding_blindControl,
          loadingSpinner,
          binding_slatsControl);
    }
    // Reached only through a break: if blind_angle_seekbar is absent, id equals
    // R.id.blind_angle_seekbar, getResourceName gives its full package:id/blind_angle_seekbar
    // style name, and the NullPointerException carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
