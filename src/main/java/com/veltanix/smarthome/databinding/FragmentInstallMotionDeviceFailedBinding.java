/*
 * Binds the motion device failed layout, exposing next and previous buttons, an image, a text view
 * and the root again as parentLayout. inflate creates the view tree from the layout resource and
 * passes its root to bind. bind looks up the four children, reuses the root for parentLayout, and
 * returns an immutable instance. A missing child ends binding with a NullPointerException naming
 * its resource id. parentLayout is never searched for, so its id cannot appear in that error.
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
 * @see com.veltanix.smarthome.R.layout#fragment_install_motion_device_failed
 */
public final class FragmentInstallMotionDeviceFailedBinding implements ViewBinding {
  /**
   * The view given to bind and returned by getRoot; it is the same object as parentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final Button buttonPrevious;

  @NonNull
  public final ImageView imageView;

  /**
   * An alias of rootView, not a separate child, so changes made through either field affect the
   * same view.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final TextView text;

  private FragmentInstallMotionDeviceFailedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull Button buttonPrevious, @NonNull ImageView imageView,
      @NonNull ConstraintLayout parentLayout, @NonNull TextView text) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
    this.imageView = imageView;
    this.parentLayout = parentLayout;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallMotionDeviceFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallMotionDeviceFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so a parent only supplies layout params. The explicit addView below
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_install_motion_device_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallMotionDeviceFailedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // The first null stops the search. For example, if button_previous and text are both absent,
    // id holds R.id.button_previous and the later lookups are skipped.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_previous;
      Button buttonPrevious = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrevious == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root element carries this id itself, so it is taken from rootView directly instead of
      // being searched for among the children. id is not updated, so a missing text view still
      // reports text.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Passes the root twice, as rootView and as parentLayout. Either cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentInstallMotionDeviceFailedBinding((ConstraintLayout) rootView, buttonNext,
          buttonPrevious, imageView, parentLayout, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
