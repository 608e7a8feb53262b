/*
 * Binds the motion blinds connecting layout, exposing only its loading_spinner container beneath a
 * ConstraintLayout root. inflate creates the view tree from the layout resource and hands the root
 * to bind. bind finds that single child and wraps it in an immutable instance. If the child is
 * absent, bind throws a NullPointerException naming loading_spinner's resource id.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * Fragment layout binding
 * <p>
 * It contains references to UI elements in the layout.
 *
 * @see com.veltanix.smarthome.R.layout#fragment_install_motion_blinds_connecting
 */
public final class FragmentInstallMotionBlindsConnectingBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A LinearLayout, so callers work with it as a container rather than as a progress widget.
   */
  @NonNull
  public final LinearLayout loadingSpinner;

  private FragmentInstallMotionBlindsConnectingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout loadingSpinner) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallMotionBlindsConnectingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallMotionBlindsConnectingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. A parent here only supplies layout params, and the explicit addView below
    // needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_install_motion_blinds_connecting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallMotionBlindsConnectingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // With one lookup, the only failure the error message can name is loading_spinner.
    missingId: {
      id = R.id.loading_spinner;
      LinearLayout loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentInstallMotionBlindsConnectingBinding((ConstraintLayout) rootView,
          loadingSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
