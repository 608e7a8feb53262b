/*
 * Binds the motion device done layout, exposing the next button and the motion text beneath a
 * ConstraintLayout root. inflate turns the layout resource into a view tree and gives its root to
 * bind. bind finds the two views in order and wraps them in a new immutable instance. If either is
 * absent, bind throws a NullPointerException naming the first missing resource id.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
 * @see com.veltanix.smarthome.R.layout#fragment_install_motion_device_done
 */
public final class FragmentInstallMotionDeviceDoneBinding implements ViewBinding {
  /**
   * Held so getRoot can return it; it is the exact view that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final TextView textMotion;

  private FragmentInstallMotionDeviceDoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull TextView textMotion) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.textMotion = textMotion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallMotionDeviceDoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is built detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallMotionDeviceDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the parent, when present, only provides layout params. A
    // true attachToParent with a null parent fails at the addView that follows.
    View root = inflater.inflate(R.layout.fragment_install_motion_device_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallMotionDeviceDoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Because button_next is looked up first, its absence is reported even when text_motion is
    // also missing.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.text_motion;
      TextView textMotion = ViewBindings.findChildViewById(rootView, id);
      if (textMotion == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new FragmentInstallMotionDeviceDoneBinding((ConstraintLayout) rootView, buttonNext,
          textMotion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
