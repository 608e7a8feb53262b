/*
 * Binds the double motion blind connect layout to typed references to its next button, motion
 * image and motion text. inflate builds the view tree from the layout resource and passes the root
 * to bind. bind finds the three views under that root in a fixed order and wraps them in an
 * immutable instance. Any absent view makes bind throw a NullPointerException carrying the
 * resource name of the first missing id, so the ids in the layout must match the lookups here.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
 * @see com.veltanix.smarthome.R.layout#fragment_install_motion_blind_connect_double
 */
public final class FragmentInstallMotionBlindConnectDoubleBinding implements ViewBinding {
  /**
   * The view given to bind, which getRoot hands out; the three public fields are all found beneath
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final ImageView imgMotion;

  @NonNull
  public final TextView textMotion;

  private FragmentInstallMotionBlindConnectDoubleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull ImageView imgMotion, @NonNull TextView textMotion) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.imgMotion = imgMotion;
    this.textMotion = textMotion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallMotionBlindConnectDoubleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallMotionBlindConnectDoubleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a given parent only shapes the root's layout params.
    // Adding to the parent happens next and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_install_motion_blind_connect_double, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallMotionBlindConnectDoubleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Lookup order decides the report. With img_motion and text_motion both absent, id still holds
    // R.id.img_motion when the block is left, so only that name appears.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.img_motion;
      ImageView imgMotion = ViewBindings.findChildViewById(rootView, id);
      if (imgMotion == null) {
        break missingId;
      }

      id = R.id.text_motion;
      TextView textMotion = ViewBindings.findChildViewById(rootView, id);
      if (textMotion == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root element is not a ConstraintLayout.
      return new FragmentInstallMotionBlindConnectDoubleBinding((ConstraintLayout) rootView,
          buttonNext, imgMotion, textMotion);
    }
    // Converts the int id into its full package:type/entry name so the error shows which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
