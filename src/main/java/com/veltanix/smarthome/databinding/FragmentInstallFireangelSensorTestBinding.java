/*
 * Binds the fireangel sensor test layout to typed references to its next button and scrollView6.
 * Either inflate overload turns the layout resource into a view tree and hands its root to bind.
 * bind looks up the two views beneath the ConstraintLayout root and stores them in a new immutable
 * instance. Because the constructor is private, every instance comes from bind. If a view is
 * absent, bind throws a NullPointerException naming the first id that failed, so the layout file
 * and these lookups must stay in step.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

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
 * @see com.veltanix.smarthome.R.layout#fragment_install_fireangel_sensor_test
 */
public final class FragmentInstallFireangelSensorTestBinding implements ViewBinding {
  /**
   * The same view that was passed to bind; getRoot returns it so the caller can place or return
   * the whole layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final ScrollView scrollView6;

  private FragmentInstallFireangelSensorTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull ScrollView scrollView6) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.scrollView6 = scrollView6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallFireangelSensorTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created without parent layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallFireangelSensorTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here: a parent, if given, only supplies layout params. Attaching is
    // done explicitly below, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_install_fireangel_sensor_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallFireangelSensorTestBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Only the first missing view is reported. If button_next and scrollView6 are both absent, the
    // break leaves id at R.id.button_next and the message names only that one.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.scrollView6;
      ScrollView scrollView6 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView6 == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException, not the missing-view error, if the layout's
      // root element is not a ConstraintLayout.
      return new FragmentInstallFireangelSensorTestBinding((ConstraintLayout) rootView, buttonNext,
          scrollView6);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
