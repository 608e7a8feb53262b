/*
 * Binds the motion blind intro layout, giving typed access to its next button and scrollView3
 * under a ConstraintLayout root. Both inflate overloads create the view tree from the layout
 * resource and pass its root to bind. bind resolves the two views in order and returns a new
 * immutable instance holding them. If either view cannot be found, bind throws a
 * NullPointerException that names the first missing resource id.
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
 * @see com.veltanix.smarthome.R.layout#fragment_install_motion_blind_intro
 */
public final class FragmentInstallMotionBlindIntroBinding implements ViewBinding {
  /**
   * Kept so getRoot can return the top of the layout; it is the exact view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final ScrollView scrollView3;

  private FragmentInstallMotionBlindIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNext, @NonNull ScrollView scrollView3) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.scrollView3 = scrollView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallMotionBlindIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is built without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallMotionBlindIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so that addView below is the single place the
    // root joins the parent. A null parent with a true flag fails there.
    View root = inflater.inflate(R.layout.fragment_install_motion_blind_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallMotionBlindIntroBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // The break exits on the first null, so if both views are missing, only button_next is
    // reported.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.scrollView3;
      ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView3 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a ConstraintLayout.
      return new FragmentInstallMotionBlindIntroBinding((ConstraintLayout) rootView, buttonNext,
          scrollView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
